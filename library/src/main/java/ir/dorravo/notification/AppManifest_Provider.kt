/*
 * Lazily builds a single AppManifest around the provided Context; preInitialize later fills its
 * FCM fields, so every caller shares those values.
 */
package ir.dorravo.notification

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

object AppManifest_Provider : Provider<AppManifest> {

    private var instance: AppManifest? = null

    override fun get(): AppManifest {
        if (instance == null)
            instance = AppManifest(
                Context_Provider.get(),
            )
        return instance!!
    }
}
