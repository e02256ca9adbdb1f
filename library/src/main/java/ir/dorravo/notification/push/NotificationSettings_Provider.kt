/*
 * Supplies one NotificationSettings, built from the application context and shared storage on the
 * first get() and reused afterwards.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationSettings_Provider : Provider<NotificationSettings> {
    private lateinit var instance: NotificationSettings

    override fun get(): NotificationSettings {
        // Dependencies are resolved only here, on first use.
        if (!this::instance.isInitialized)
            instance = NotificationSettings(
                Context_Provider.get(),
                MetrixStorage_Provider.get()
            )
        return instance
    }
}
