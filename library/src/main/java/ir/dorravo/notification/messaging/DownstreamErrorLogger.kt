/*
 * Error callback that logs a throwable under the Messaging tag, wrapped in a
 * MessageHandlingException. The message text names the parser's adapter tag, so the log shows
 * which message type failed.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.DownstreamMessageParser

internal class DownstreamErrorLogger(private val messageParser: DownstreamMessageParser) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The tag is appended right after the letter t; for example, tag 30 yields a message
        // ending in t30.
        Mlog.error("Messaging",
            MessageHandlingException("Unhandled error occurred while handling message t${messageParser.adapterTag}", error)
        )
    }
}
