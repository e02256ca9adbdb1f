/*
 * Logs that the held notifications are now handed to the controller.
 */
package ir.dorravo.notification

import io.reactivex.functions.Consumer
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage

internal object DelayedNotificationShowLogger : Consumer<List<NotificationMessage>> {
    override fun accept(messages: List<NotificationMessage>) {
        Mlog.debug("Notification", "Showing held notifications", "Count" to messages.size)
    }
}
