/*
 * Shows downloaded in-app content on the tracked Activity. Preview messages reuse the existing
 * presenter singleton and only swap in a new listener. Other messages get a fresh presenter
 * stored as the singleton, with WebView setup run on the UI executor. When no Activity is known
 * yet, the call schedules itself again on a handler bound to the main thread's looper.
 */
package ir.dorravo.notification.inapp

import android.app.Activity
import android.os.Handler
import android.os.Looper
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.InAppMessage
import java.io.UnsupportedEncodingException

internal object InAppMessageShower {
    fun showMessageContent(message: InAppMessage, messageContent: InAppMessageContent) {
        val notificationComponent = getNotificationComponent()
        val messageLifecycle = notificationComponent.inAppMessageLifecycle
        val currentActivity = messageLifecycle.activity
        Mlog.debug(InAppMessagePresenter.TAG, "in app message showMessageContent on currentActivity: $currentActivity")

        if (currentActivity != null) {
            if (message.isPreview) {
                // When no presenter instance exists, the safe call skips setting the listener and
                // nothing is shown for the preview.
                InAppMessagePresenter.instance?.setListener(
                    InAppMessageListener(
                        currentActivity,
                        message,
                        messageContent,
                    ),
                )
            } else {
                initInAppMessage(currentActivity, message, messageContent)
            }
        } else {
            // Retry shortly when no Activity is available yet
            // The retry calls this method again with the same arguments after 200 ms.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    { showMessageContent(message, messageContent) },
                    200,
                )
        }
    }

    /**
     * Shared by the bridge handlers and throws instead of returning null.
     */
    fun getNotificationComponent(): NotificationComponent = MetrixInternals.getComponent<NotificationComponent>()
            ?: throw NotificationException("Notification Component not found")

    fun initInAppMessage(activity: Activity, message: InAppMessage, messageContent: InAppMessageContent) {
        try {
            val presenter = InAppMessagePresenter(message, activity, messageContent)
            // Stored before setup, so later preview messages reach this presenter through
            // instance.
            InAppMessagePresenter.instance = presenter
            uiExecutor(WebViewSetupTask(presenter, activity, messageContent))
        } catch (e: UnsupportedEncodingException) {
            Mlog.error(InAppMessagePresenter.TAG, "Catch on initInAppMessage: ", e)
            e.printStackTrace()
        }
    }
}
