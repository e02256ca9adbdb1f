/*
 * Removes, through the controller, every shown update notification whose asked version the app
 * has reached, and drops it from storage so it is not checked again.
 */
package ir.dorravo.notification

import io.reactivex.Completable
import io.reactivex.functions.Function
import ir.dorravo.notification.push.NotificationController

internal class UpdateCheckCompletable(private val notificationController: NotificationController) : Function<Long, Completable> {
    override fun apply(versionCode: Long): Completable = Completable.fromAction {
        val updateMessages = notificationController.storage.updateMessages
        updateMessages.values.filter { (it.updateToAppVersion ?: Long.MAX_VALUE) <= versionCode }.forEach {
            notificationController.cancelNotification(it)
            updateMessages.remove(it.messageId)
        }
    }
}
