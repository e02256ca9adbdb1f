/*
 * Sends a PARSE_FAILED report for the message whose id sits under message_id in the raw map.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.push.FailureReason

// For the messages that failed to parse, do nothing, just report failure.
internal class CancelNotificationParseFailedHandler(private val dispatcher: MessageDispatcher) : (Map<*, *>) -> Unit {
    override fun invoke(values: Map<*, *>) {
        // This cast throws when message_id is absent, null or not a String, so no report goes out
        // then.
        val messageId = values["message_id"] as String
        dispatcher.statusReporter.reportFailure(messageId, FailureReason.PARSE_FAILED)
    }
}
