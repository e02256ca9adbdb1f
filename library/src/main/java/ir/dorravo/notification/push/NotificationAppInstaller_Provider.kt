/*
 * Lazily builds one shared NotificationAppInstaller from the context, interaction repository,
 * application info helper, task scheduler and storage providers, then returns that same instance
 * on every later get call.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationAppInstaller_Provider : Provider<NotificationAppInstaller> {
    private var instance: NotificationAppInstaller? = null

    override fun get(): NotificationAppInstaller {
        if (instance == null) {
            instance = NotificationAppInstaller(
                Context_Provider.get(),
                NotificationInteractionReporter_Provider.get(),
                ApplicationInfoHelper_Provider.get(),
                TaskScheduler_Provider.get(),
                MetrixStorage_Provider.get(),
            )
        }
        return instance!!
    }
}
