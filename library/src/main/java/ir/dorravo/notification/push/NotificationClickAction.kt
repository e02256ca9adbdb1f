/*
 * Forwards a notification click to the optional listener as a no-argument function. Nothing
 * happens when the listener is null, and listener exceptions are logged, not rethrown.
 */
package ir.dorravo.notification.push

import android.util.Log

internal class NotificationClickAction(
    private val listener: MetrixNotificationListener?,
    private val notificationData: NotificationData
) : () -> Unit {
    override fun invoke() {
        try {
            listener?.onNotificationClick(notificationData)
        } catch (e: Exception) {
            Log.e(
                "Metrix",
                "Unhandled exception occurred in MetrixNotificationListener",
                e
            )
        }
    }
}
