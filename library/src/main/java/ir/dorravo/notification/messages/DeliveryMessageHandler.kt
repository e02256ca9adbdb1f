/*
 * Queues a Delivery tracking message through the message sender when an incoming raw message asks
 * for one. It continues only when request_delivery is Boolean true and track_id is present. The
 * track id is echoed back and sent with WHENEVER priority.
 */
package ir.dorravo.notification.messages

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.messaging.RawDownstreamMessage
import ir.dorravo.notification.messaging.TrackNotification

internal class DeliveryMessageHandler(private val dispatcher: MessageDispatcher) : (RawDownstreamMessage) -> Unit {
    override fun invoke(rawMessage: RawDownstreamMessage) {
        val values = rawMessage.rawData as Map<*, *>
        val requestDelivery = values["request_delivery"]
        // A string "true", null or any other value counts as no request, and the method returns
        // silently.
        if (requestDelivery != true) return
        if (!values.containsKey("track_id")) {
            Mlog.error("Messaging", "Cannot send delivery message because original message is missing track_id", "Message Data" to values)
            return
        }
        // A track_id key mapped to null or to a non-String value makes this cast throw.
        val messageId = values["track_id"] as String
        Mlog.debug("Messaging", "Sending delivery message", "Original Message Id" to messageId)
        // An empty track id is only logged as a warning, and nothing is sent.
        if (messageId.isNotEmpty()) {
            dispatcher.messageSender.messageCourier.newMessage(TrackNotification("Delivery", messageId), SendPriority.WHENEVER)
        } else {
            Mlog.warn("Messaging", "Unable to send delivery message", "Original Message Id" to messageId)
        }
    }
}
