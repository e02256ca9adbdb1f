/*
 * Lazily builds one FcmTokenStore from FcmServiceManager and MetrixStorage. The first call may
 * construct those through their providers, and later calls reuse the cached instance.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

internal object FcmTokenStore_Provider : Provider<FcmTokenStore> {
    private lateinit var instance: FcmTokenStore
    override fun get(): FcmTokenStore {
        if (!::instance.isInitialized)
            instance = FcmTokenStore(
                FcmServiceManager_Provider.get(),
                MetrixStorage_Provider.get()
            )

        return instance
    }
}
