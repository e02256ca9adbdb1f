/*
 * Error callback of internal.NotificationInitializer's subscription to one raw message type: logs
 * the error under Messaging with the type, e.g. t23.
 */
package ir.dorravo.notification.bus

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messaging.MessageHandlingException

internal class MessageTypeErrorHandler(private val messageType: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("Messaging", MessageHandlingException("Unhandled error occurred while handling message t$messageType", error))
    }
}
