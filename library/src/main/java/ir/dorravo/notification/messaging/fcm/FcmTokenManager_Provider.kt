/*
 * Lazily builds one FcmTokenManager from the token store, task scheduler and storage providers.
 * The first call may in turn construct FcmTokenStore and FcmServiceManager through their
 * providers, and later calls reuse the instance.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.utils.common.di.Provider

internal object FcmTokenManager_Provider : Provider<FcmTokenManager> {
    private lateinit var instance: FcmTokenManager
    override fun get(): FcmTokenManager {
        if (!::instance.isInitialized)
            instance = FcmTokenManager(
                FcmTokenStore_Provider.get(),
                TaskScheduler_Provider.get(),
                MetrixStorage_Provider.get()
            )

        return instance
    }
}
