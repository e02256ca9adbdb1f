/*
 * Keeps the error bookkeeping of notifications: the per-message build and validation tallies (in
 * NotificationErrorTracker) and the failure reason of each failed message, which the status
 * reporter sends upstream with the FAILED status.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage
import java.util.concurrent.ConcurrentHashMap

class NotificationErrorHandler(
    private val settings: NotificationSettings,
    storage: MetrixStorage,
    moshi: MetrixMoshi
) {
    val errorTracker = NotificationErrorTracker(storage, moshi)

    internal val failureReasons = ConcurrentHashMap<String, NotificationFailureReason>()

    fun report(message: NotificationMessage, reason: NotificationFailureReason) {
        Mlog.error("Notification", "Showing notification failed", "Message Id" to message.messageId, "Reason" to reason)
        failureReasons[message.messageId] = reason
    }
}
