/*
 * Waits for an Activity of the app and starts MetrixPermissionsActivity from it, once: while that
 * activity is waiting for the user's answer, further activities are ignored.
 */
package ir.dorravo.notification.prompt

import android.app.Activity
import android.content.Intent
import ir.dorravo.notification.inapp.ActivityAvailableListener

internal class PermissionActivityListener : ActivityAvailableListener() {
    override fun available(activity: Activity) {
        if (MetrixPermissionsActivity.waiting) return
        MetrixPermissionsActivity.waiting = true
        activity.startActivity(Intent(activity, MetrixPermissionsActivity::class.java))
    }
}
