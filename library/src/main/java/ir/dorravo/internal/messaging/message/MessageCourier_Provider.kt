/*
 * Makes the one MessageCourier, around the shared registry and the registered core's Moshi and
 * user id, on first use and returns it on every later call.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.utils.common.di.Provider

object MessageCourier_Provider : Provider<MessageCourier> {
    private var instance: MessageCourier? = null

    override fun get(): MessageCourier {
        if (instance == null) {
            val core = MetrixInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("Core")
            instance = MessageCourier(MessageRegistry_Provider.get(), core.metrixMoshi(), core.userIdProvider())
        }
        return instance!!
    }
}
