/*
 * Packages the delivery of a custom content map to a listener as a no-argument function, so it can
 * be run later.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.log.LogLevel
import ir.dorravo.internal.log.Mlog

class CustomContentCall(
    private val listener: MetrixNotificationListener?,
    private val map: Map<String, Any?>?
) : () -> Unit {

    override fun invoke() {
        // A null listener does nothing and a null map is passed on unchanged; listener exceptions
        // are logged, not rethrown.
        try {
            listener?.onCustomContentNotification(map)
        } catch (e: Exception) {
            Mlog.warn.message("Unhandled exception occurred in MetrixCustomContentListener")
                .withTag("Notification")
                .withError(e)
                .useLogCatLevel(LogLevel.ERROR)
                .log()
        }
    }
}
