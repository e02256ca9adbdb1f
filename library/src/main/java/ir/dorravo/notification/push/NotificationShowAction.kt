/*
 * Final step of showing a built notification. It posts the notification through the system
 * NotificationManager, then updates state on the handler. The badge counter grows, the message is
 * marked as shown, the screen may be woken, interaction tracking starts with the current time, and
 * PUBLISHED is reported.
 */
package ir.dorravo.notification.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.applyShortcutBadge
import ir.dorravo.utils.common.now

class NotificationShowAction(private val message: NotificationMessage, private val handler: NotificationHandler, private val notificationId: Int) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        Mlog.info(
            "Notification", "Notification successfully created, showing notification to user",
            "Notification Message Id" to message.messageId
        )
        val notificationManager = handler.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding one.
        notificationManager.notify(notificationId, notification)
        // Update shortcut badge state
        val badgeCounter = handler.storage.badgeCounter
        // A message without badge_count adds 1. For example, a counter of 3 with badge_count 2
        // becomes 5, and the stored value is read back for the launcher badge.
        badgeCounter.set(badgeCounter.get() + (message.badgeState ?: 1))
        applyShortcutBadge(handler.context, handler.storage.badgeCounter.get())

        // 2 marks the notification as shown
        handler.notificationStates[message.messageId] = 2
        if (message.wakeScreen) {
            handler.screenWaker.wakeScreen()
        }
        val messageId = message.messageId
        // Tracking starts here, keyed by message id, with the time the notification was shown.
        handler.interactionRepository.interactions[messageId] = InteractionStats(messageId, now())
        handler.statusReporter.report(message.messageId, NotificationStatus.PUBLISHED)
    }
}
