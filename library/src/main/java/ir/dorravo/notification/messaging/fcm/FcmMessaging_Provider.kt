/*
 * Lazily creates a single FcmMessaging from the shared PostOffice and MetrixMoshi, which are taken
 * from their own providers, and returns that cached instance on every later call.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messaging.PostOffice_Provider
import ir.dorravo.utils.common.di.Provider

internal object FcmMessaging_Provider : Provider<FcmMessaging> {
    private lateinit var instance: FcmMessaging
    override fun get(): FcmMessaging {
        if (!::instance.isInitialized)
            instance = FcmMessaging(
                PostOffice_Provider.get(),
                MetrixMoshi_Provider.get()
            )

        return instance
    }
}
