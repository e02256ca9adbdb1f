/*
 * Logs how many held notifications will be shown after the foreground delay.
 */
package ir.dorravo.notification

import io.reactivex.functions.Consumer
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage

internal object DelayedNotificationLogger : Consumer<List<NotificationMessage>> {
    override fun accept(messages: List<NotificationMessage>) {
        Mlog.debug("Notification", "App opened, showing held notifications shortly", "Count" to messages.size)
    }
}
