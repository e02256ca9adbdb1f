/*
 * Cancels a scheduled notification by its wrapper id. It cancels the matching alarm and then
 * removes the entry from the controller's scheduled store.
 */
package ir.dorravo.notification.messages

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.CancelNotificationMessage
import ir.dorravo.notification.push.ScheduledNotificationReceiver
import ir.dorravo.notification.utils.notificationFlag

internal class CancelNotificationHandler(private val dispatcher: MessageDispatcher) : (CancelNotificationMessage) -> Unit {
    override fun invoke(message: CancelNotificationMessage) {
        val handler = dispatcher.notificationHandler
        // The as? cast yields null if the service is not an AlarmManager, and then only the store
        // entry is removed.
        val alarmManager = handler.context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        val intent = Intent(handler.context, ScheduledNotificationReceiver::class.java)
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one, so the receiver
        // intent and the request code wrapperId.hashCode() decide which alarm goes.
        PendingIntent.getBroadcast(handler.context, message.wrapperId.hashCode(), intent, notificationFlag()).let {
            alarmManager?.cancel(it)
        }
        handler.scheduledStore.remove(message.wrapperId)
        Mlog.debug("Notification", "Scheduled notification canceled", "Wrapper Id" to message.wrapperId)
    }
}
