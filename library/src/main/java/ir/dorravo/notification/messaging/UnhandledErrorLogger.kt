/*
 * Logs any throwable under the Messaging tag, wrapped in a MessageHandlingException with a fixed
 * text.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.log.Mlog

internal object UnhandledErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("Messaging", MessageHandlingException("Unhandled error occurred while handling message", error))
    }
}
