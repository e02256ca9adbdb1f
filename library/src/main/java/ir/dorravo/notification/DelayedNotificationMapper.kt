/*
 * Gives the notifications held until the app is opened, or nothing when none is held.
 */
package ir.dorravo.notification

import io.reactivex.Maybe
import io.reactivex.functions.Function
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.push.NotificationStorage

internal class DelayedNotificationMapper(private val notificationStorage: NotificationStorage) :
    Function<Boolean, Maybe<List<NotificationMessage>>> {
    override fun apply(state: Boolean): Maybe<List<NotificationMessage>> {
        val messages = notificationStorage.delayedMessages.values.toList()
        return if (messages.isEmpty()) Maybe.empty() else Maybe.just(messages)
    }
}
