/*
 * Reports PARSE_FAILED for the id found at message_id in the map of a message that could not be
 * parsed.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.push.FailureReason

// For the messages that failed to parse, do nothing, just report failure.
internal class InAppMessageParseFailedHandler(private val dispatcher: MessageDispatcher) : (Map<*, *>) -> Unit {
    override fun invoke(values: Map<*, *>) {
        // A missing, null or non-String message_id makes this cast throw, so nothing is reported.
        val messageId = values["message_id"] as String
        dispatcher.statusReporter.reportFailure(messageId, FailureReason.PARSE_FAILED)
    }
}
