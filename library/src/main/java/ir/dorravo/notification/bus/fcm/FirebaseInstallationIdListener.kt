/*
 * Receives the Firebase installation id that internal.NotificationInitializer asks for once
 * Firebase is set up, and logs it, or the failure, under FCM.
 */
package ir.dorravo.notification.bus.fcm

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messaging.fcm.FcmServiceManager

internal class FirebaseInstallationIdListener(private val firebase: FcmServiceManager) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            Mlog.debug("FCM", "Firebase installation id received", "Id" to task.result)
        } else {
            Mlog.warn("FCM", "Getting the Firebase installation id failed", task.exception)
        }
    }
}
