/*
 * Passes each parsed notification message unchanged to the dispatcher's notification controller
 * and does nothing else.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.messages.downstream.NotificationMessage

internal class NotificationMessageHandler(private val dispatcher: MessageDispatcher) : (NotificationMessage) -> Unit {
    override fun invoke(message: NotificationMessage) {
        dispatcher.notificationHandler.handle(message)
    }
}
