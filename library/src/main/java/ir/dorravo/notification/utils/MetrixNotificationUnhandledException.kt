/*
 * Wraps an error that escaped the library's own threads, so the log names it as the library's.
 */
package ir.dorravo.notification.utils

internal class MetrixNotificationUnhandledException(cause: Throwable) :
    Exception("Unhandled error in Metrix notification", cause)
