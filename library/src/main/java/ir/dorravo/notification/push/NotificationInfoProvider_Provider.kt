/*
 * Lazily builds the one NotificationInfoProvider from the application info helper and shared storage.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationInfoProvider_Provider : Provider<NotificationInfoProvider> {
    private var instance: NotificationInfoProvider? = null

    override fun get(): NotificationInfoProvider {
        if (instance == null) {
            instance = NotificationInfoProvider(ApplicationInfoHelper_Provider.get(), MetrixStorage_Provider.get())
        }
        return instance!!
    }
}
