/*
 * Runs a block and logs any Throwable it throws as a wtf entry, so no failure reaches the caller.
 */
package ir.dorravo.notification.utils

import ir.dorravo.internal.log.Mlog

internal object ExceptionCatcher {
    /**
     * Wraps a given function in a try-catch and catches unhandled errors
     * and logs them.
     */
    inline fun catchAllUnhandledErrors(
        threadName: String = "",
        f: () -> Unit
    ) {
        try {
            f()
        } catch (ex: Throwable) {
            // The caught error is wrapped before it is logged and is never rethrown.
            Mlog.wtf(
                "Unhandled error occurred in $threadName",
                MetrixNotificationUnhandledException(ex)
            )
        }
    }
}
