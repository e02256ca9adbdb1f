/*
 * Error callback for one message type: it wraps the throwable in a MessageHandlingException whose
 * text ends with t and the adapter's tag, and logs it under Messaging.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.log.Mlog

internal class MessageTypeErrorLogger(private val messageParser: MessageAdapterBase<*>) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("Messaging",
            MessageHandlingException("Unhandled error occurred while handling message t${messageParser.adapterTag}", error)
        )
    }
}
