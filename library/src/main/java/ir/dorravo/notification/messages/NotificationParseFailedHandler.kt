/*
 * Reports a PARSE_FAILED status for the raw message map's message_id entry.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.push.FailureReason

// For the messages that failed to parse, do nothing, just report failure.
internal class NotificationParseFailedHandler(private val dispatcher: MessageDispatcher) : (Map<*, *>) -> Unit {
    override fun invoke(values: Map<*, *>) {
        // The cast throws if message_id is absent, null or not a String, and then no
        // failure is reported.
        val messageId = values["message_id"] as String
        dispatcher.statusReporter.reportFailure(messageId, FailureReason.PARSE_FAILED)
    }
}
