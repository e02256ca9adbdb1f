/*
 * Lazily creates a single FcmServiceManager from the Context and AppManifest providers. The first
 * call triggers construction, and every later call returns the same cached instance.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.AppManifest_Provider
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

internal object FcmServiceManager_Provider : Provider<FcmServiceManager> {
    private lateinit var instance: FcmServiceManager
    override fun get(): FcmServiceManager {
        if (!::instance.isInitialized)
            instance = FcmServiceManager(
                Context_Provider.get(),
                AppManifest_Provider.get()
            )

        return instance
    }
}
