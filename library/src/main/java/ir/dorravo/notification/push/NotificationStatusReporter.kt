/*
 * Sends the status of a downstream message upstream as a TrackNotification event: PUBLISHED once
 * it is shown, FAILED with the reason NotificationErrorHandler kept for it, or a failure reason
 * for a message that could not be handled at all (e.g. PARSE_FAILED).
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.messaging.TrackNotification

internal typealias MessageStatusReporter = NotificationStatusReporter

class NotificationStatusReporter internal constructor(
    private val messageSender: MessageCourierHolder,
    private val errorHandler: NotificationErrorHandler
) {
    // The form NotificationStatusReporter_Factory calls; events go through the shared message sender
    internal constructor(config: ConfigStore, errorHandler: NotificationErrorHandler) :
        this(MessageSender_Provider.get(), errorHandler)

    fun report(messageId: String, status: NotificationStatus) {
        val reason = if (status == NotificationStatus.FAILED) errorHandler.failureReasons.remove(messageId) else null
        send(TrackNotification(status.eventName, messageId, reason?.let { mapOf("reason" to it.name.lowercase()) }))
    }

    fun reportFailure(messageId: String, reason: FailureReason) {
        send(TrackNotification(NotificationStatus.FAILED.eventName, messageId, mapOf("reason" to reason.name.lowercase())))
    }

    private fun send(event: TrackNotification) {
        messageSender.messageCourier.newMessage(event, SendPriority.WHENEVER)
    }
}
