/*
 * Error callback for one notification's pipeline. Any throwable except NotificationBuildException
 * produces a failure report with reason UNKNOWN and sets the message's status to FAILED.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.messages.downstream.NotificationMessage

class NotificationFailureHandler(private val handler: NotificationHandler, private val message: NotificationMessage) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Report failures other than NotificationBuildException
        if (error !is NotificationBuildException) {
            handler.failureReporter.report(message, NotificationFailureReason.UNKNOWN)
            handler.statusReporter.report(message.messageId, NotificationStatus.FAILED)
        }
    }
}
