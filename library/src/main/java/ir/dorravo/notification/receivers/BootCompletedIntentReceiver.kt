/*
 * Ignores the context and intent of every broadcast it receives and only passes
 * BootCompletedAction to cpuExecutor, which then signals the notification lifecycle that boot has
 * completed.
 */
package ir.dorravo.notification.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ir.dorravo.internal.cpuExecutor

/**
 * A Broadcast receiver which signals the notification lifecycle after boot.
 *
 * @see BootCompletedAction
 */
class BootCompletedIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        cpuExecutor(BootCompletedAction)
    }
}
