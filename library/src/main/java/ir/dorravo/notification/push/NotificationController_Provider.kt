/*
 * Lazily builds the one NotificationController, the dispatcher's notification handler, from its
 * collaborators' providers; its action holder carries the lifecycle's boot signal.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.common.action.NotificationAction
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.utils.ImageDownloader_Provider
import ir.dorravo.notification.utils.ScreenWaker_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Every caller of get receives the controller built on its first call, so the collaborators below
 * are resolved only once and stay shared.
 */
internal object NotificationController_Provider : Provider<NotificationController> {
    /**
     * Null until the first get and never cleared here, so the controller lives as long as this
     * object.
     */
    private var instance: NotificationController? = null

    override fun get(): NotificationController {
        if (instance == null) {
            // Each argument comes from its provider's get, in constructor order. The
            // NotificationAction is created here around the lifecycle's bootCompleted signal, and
            // the lifecycle itself is passed again further down.
            instance = NotificationController(
                Context_Provider.get(),
                NotificationBuilder_Provider.get(),
                NotificationStatusReporter_Provider.get(),
                PushHandler_Provider.get(),
                ScreenWaker_Provider.get(),
                NotificationAction(NotificationLifecycle_Provider.get().bootCompleted),
                MetrixMoshi_Provider.get(),
                NotificationStateManager_Provider.get(),
                NotificationInfoProvider_Provider.get(),
                NotificationErrorHandler_Provider.get(),
                NotificationLifecycle_Provider.get(),
                ApplicationInfoHelper_Provider.get(),
                ImageDownloader_Provider.get(),
                NotificationSettings_Provider.get(),
                MetrixStorage_Provider.get()
            )
        }
        // Not null at this point, because the branch above assigns it whenever it was null.
        return instance!!
    }
}
