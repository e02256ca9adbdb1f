/*
 * Restores every stored notification message after the device boots, running as a (Boolean) ->
 * Unit callback that ignores its argument. Messages whose scheduled time is still ahead are
 * deferred again. All others get their alarm and wrapper scheduled and their stored wrapper entry
 * cancelled.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.notification.utils.wrapperIdOfMessage

import java.util.Date

internal class RescheduleOnBootAction(private val handler: NotificationHandler) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        // toList takes a snapshot, so storage changes made while rescheduling do not alter the
        // loop.
        val notifications = handler.storage.messages.values.toList()
        notifications.forEach {

            val scheduleTime = it.scheduledTime
            // A null scheduledTime, or one at or before now, takes the else branch.
            if (scheduleTime != null && scheduleTime.after(Date())) {
                // Scheduled time is still ahead, so the message is deferred
                handler.deferScheduledMessage(it).justDo("Notification")
            } else {
                handler.scheduleAlarm(it)
                handler.scheduleWrapper(it)
                handler.storage.cancelWrapper(wrapperIdOfMessage(it.messageId))
            }
        }
        if (notifications.isNotEmpty())
            Mlog.debug("Notification", "${notifications.size} notifications rescheduled on system boot")
    }
}
