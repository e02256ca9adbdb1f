/*
 * Passes each notification message as is to the dispatcher's notification controller, with no work
 * of its own.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.messages.downstream.NotificationMessage

internal class NotificationBatchMessageHandler(private val dispatcher: MessageDispatcher) : (NotificationMessage) -> Unit {
    override fun invoke(message: NotificationMessage) {
        dispatcher.notificationHandler.handle(message)
    }
}
