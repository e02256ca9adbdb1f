/*
 * Lazily builds the one NotificationErrorHandler from the settings, shared storage and Moshi.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Hands out one NotificationErrorHandler, built on the first get, so its error tracker and failure
 * reasons are shared by every caller.
 */
internal object NotificationErrorHandler_Provider : Provider<NotificationErrorHandler> {
    private var instance: NotificationErrorHandler? = null

    override fun get(): NotificationErrorHandler {
        if (instance == null) {
            // Settings, storage and Moshi come from their own providers, in the order the
            // constructor takes them.
            instance = NotificationErrorHandler(
                NotificationSettings_Provider.get(),
                MetrixStorage_Provider.get(),
                MetrixMoshi_Provider.get()
            )
        }
        return instance!!
    }
}
