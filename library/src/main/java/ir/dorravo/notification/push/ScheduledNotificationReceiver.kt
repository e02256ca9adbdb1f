/*
 * Receives the alarm of a scheduled notification and has the controller show the message the
 * alarm carries, on the CPU executor.
 */
package ir.dorravo.notification.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.di.NotificationComponent

class ScheduledNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val messageJson = intent.getStringExtra(EXTRA_MESSAGE) ?: return
        cpuExecutor {
            if (MetrixInternals.getComponent(NotificationComponent::class.java) == null) {
                Mlog.warn("Notification", "Notification component not available for a scheduled notification")
            } else {
                NotificationController_Provider.get().showScheduled(messageJson)
            }
        }
    }

    companion object {
        const val EXTRA_MESSAGE = "scheduled_message"
    }
}
