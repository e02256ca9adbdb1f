/*
 * Error callback of the first-foreground update check: the error is logged with the number of
 * update notifications still stored.
 */
package ir.dorravo.notification

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.push.NotificationStorage

internal class UpdateCheckErrorHandler(private val notificationStorage: NotificationStorage) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("Notification", "Checking update notifications failed", error, "Stored" to notificationStorage.updateMessages.size)
    }
}
