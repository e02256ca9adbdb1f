/*
 * Takes raw notification messages of one type (internal.NotificationInitializer gives it type 23),
 * parses each into a NotificationMessage and passes it to the dispatcher's notification controller.
 * A message whose data parses to null is skipped.
 */
package ir.dorravo.notification.hub

import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.RawDownstreamMessage

internal class RawNotificationMessageHandler(private val hub: MessageDispatcher) : (RawDownstreamMessage) -> Unit {
    override fun invoke(message: RawDownstreamMessage) {
        NotificationMessage.Parser(message.type).adapterProvider(hub.postOffice.moshi.moshi)
            .fromJsonValue(message.rawData)?.let { hub.notificationHandler.handle(it) }
    }
}
