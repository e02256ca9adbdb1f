/*
 * Something that waits for an Activity to draw on. available is called when an Activity becomes
 * the current one (or already is when the listener is registered), stopped when that Activity is
 * paused or about to be handed out again after a configuration change.
 */
package ir.dorravo.notification.inapp

import android.app.Activity

abstract class ActivityAvailableListener {
    abstract fun available(activity: Activity)

    open fun stopped(activity: Activity) {
    }
}
