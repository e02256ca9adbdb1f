/*
 * Keeps one NotificationStorage, built on the first get() from the application info helper and
 * shared storage, so every caller works on the same storage object.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationStorage_Provider : Provider<NotificationStorage> {
    private lateinit var instance: NotificationStorage

    override fun get(): NotificationStorage {
        if (!this::instance.isInitialized)
            instance = NotificationStorage(
                ApplicationInfoHelper_Provider.get(),
                MetrixStorage_Provider.get()
            )
        return instance
    }
}
