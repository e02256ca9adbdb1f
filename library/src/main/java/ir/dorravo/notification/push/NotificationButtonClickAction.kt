/*
 * Forwards a notification button click to the optional listener as a no-argument function. A null
 * listener makes it do nothing, and any Exception from the listener is logged instead of
 * propagated.
 */
package ir.dorravo.notification.push

import android.util.Log

internal class NotificationButtonClickAction(
    private val listener: MetrixNotificationListener?,
    private val buttonData: NotificationButtonData,
    private val notificationData: NotificationData
) : () -> Unit {
    override fun invoke() {
        try {
            listener?.onNotificationButtonClick(buttonData, notificationData)
        } catch (e: Exception) {
            Log.e(
                "MetrixNotification",
                "Unhandled exception occurred in MetrixNotificationListener",
                e
            )
        }
    }
}
