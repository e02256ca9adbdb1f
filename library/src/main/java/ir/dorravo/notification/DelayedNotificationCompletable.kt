/*
 * Shows each held notification through the controller, removing it from storage first so that it
 * is shown once.
 */
package ir.dorravo.notification

import io.reactivex.Completable
import io.reactivex.functions.Function
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.push.NotificationController
import ir.dorravo.notification.push.NotificationStorage

internal class DelayedNotificationCompletable(
    private val notificationStorage: NotificationStorage,
    private val notificationController: NotificationController,
) : Function<List<NotificationMessage>, Completable> {
    override fun apply(messages: List<NotificationMessage>): Completable = Completable.fromAction {
        messages.forEach {
            notificationStorage.delayedMessages.remove(it.messageId)
            notificationController.showNotification(it)
        }
    }
}
