/*
 * Reports a PARSE_FAILED status to the dispatcher's status reporter, using the map's message_id
 * value.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.push.FailureReason

// For the messages that failed to parse, do nothing, just report failure.
internal class NotificationBatchParseFailedHandler(private val dispatcher: MessageDispatcher) : (Map<*, *>) -> Unit {
    override fun invoke(values: Map<*, *>) {
        // If message_id is missing, null or not a String, this cast throws before anything is
        // reported.
        val messageId = values["message_id"] as String
        dispatcher.statusReporter.reportFailure(messageId, FailureReason.PARSE_FAILED)
    }
}
