/*
 * Packages the delivery of NotificationData to a listener as a no-argument function, so it can be
 * queued or run later.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.log.LogLevel
import ir.dorravo.internal.log.Mlog

class ListenerNotificationCall(
    private val listener: MetrixNotificationListener?,
    private val data: NotificationData
) : () -> Unit {

    override fun invoke() {
        // A null listener makes this a no-op, and an exception from the listener is logged at
        // error level rather than passed to the caller.
        try {
            listener?.onNotification(data)
        } catch (e: Exception) {
            Mlog.warn.message("Unhandled exception occurred in MetrixNotificationListener")
                .withTag("Notification")
                .withError(e)
                .useLogCatLevel(LogLevel.ERROR)
                .log()
        }
    }
}
