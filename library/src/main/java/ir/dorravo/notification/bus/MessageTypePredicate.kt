/*
 * Keeps the raw downstream messages of one message type, e.g. 23.
 */
package ir.dorravo.notification.bus

import ir.dorravo.notification.messaging.RawDownstreamMessage

internal class MessageTypePredicate(private val messageType: Int) : (RawDownstreamMessage) -> Boolean {
    override fun invoke(message: RawDownstreamMessage) = message.type == messageType
}
