/*
 * Keeps the outcome of the notification permission question. The permission can only be asked
 * for from Android 13 (API 33), where POST_NOTIFICATIONS exists; each recorded outcome (true =
 * granted) is pushed to permissionRequests, whose last value is the current one.
 */
package ir.dorravo.notification.prompt

import android.os.Build
import com.jakewharton.rxrelay2.BehaviorRelay

internal object NotificationPermissionPrompt {

    val permissionRequests = BehaviorRelay.create<Boolean>()

    val shouldRequestPermission: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun setGranted(granted: Boolean) {
        permissionRequests.accept(granted)
    }
}
