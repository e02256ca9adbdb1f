/*
 * Handles the server's response messages that internal.NotificationInitializer listens for: there
 * is nothing in them to act on, so each is only logged.
 */
package ir.dorravo.notification.hub

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.messaging.ResponseMessage

internal class ResponseMessageHandler(private val hub: MessageDispatcher) : (ResponseMessage) -> Unit {
    override fun invoke(message: ResponseMessage) {
        Mlog.debug("Messaging", "Response message received")
    }
}
