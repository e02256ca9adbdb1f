/*
 * Builds one MessageRegistryHolder around the registry from MessageRegistry_Provider on the first
 * get call, then returns that same stored instance on every later call.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageRegistry_Provider
import ir.dorravo.utils.common.di.Provider

internal object MessageRegistrar_Provider: Provider<MessageRegistryHolder> {
    private var instance: MessageRegistryHolder? = null

    override fun get(): MessageRegistryHolder {
        if(instance == null) {
            instance = MessageRegistryHolder(MessageRegistry_Provider.get())
        }
        return instance!!
    }
}
