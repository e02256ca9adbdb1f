/*
 * Tracks the Activity that in-app messages are drawn on and keeps three string-keyed registries of
 * activity listeners, pending observers and keyboard-aware layout listeners. The registries live
 * in the companion object, so every instance shares them. When the stored Activity handles
 * orientation changes itself, a configuration change sends every listener a stopped-then-available
 * pair. It also builds a fresh layout listener on the current decor view for each pending
 * observer. removeLayoutListener undoes one registration by key, and nothing here reacts while
 * activity is null.
 */
package ir.dorravo.notification.inapp

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.utils.hasConfigChangeFlag
import ir.dorravo.utils.common.activitySimpleName
import java.util.concurrent.ConcurrentHashMap

/** Lifecycle callbacks for the In-App Message flow for foreground Activities */
internal class InAppMessageLifecycle : InAppLifecycleListener {
    // The current Activity, or null when none is known
    var activity: Activity? = null

    /**
     * Detaches the listener from the current Activity's decor view, if there is one, and always
     * drops the key from both layoutListeners and pendingObservers.
     */
    fun removeLayoutListener(key: String, listener: KeyboardAwareLayoutListener) {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        layoutListeners.remove(key)
        pendingObservers.remove(key)
    }

    /**
     * The activity parameter is what listeners receive, while the config-change flag check and the
     * view tree observer come from the stored this.activity.
     */
    fun onConfigurationChanged(newConfig: Configuration, activity: Activity) {

        // Only react when the current Activity handles orientation changes itself
        this.activity?.let { currentActivity ->
            if (currentActivity.hasConfigChangeFlag(ActivityInfo.CONFIG_ORIENTATION)) {
                // Log the new orientation
                when (newConfig.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> Mlog.debug("InAppMessageLifecycle", "Configuration Orientation Change: PORTRAIT (${newConfig.orientation}) on activity: $activity")
                    Configuration.ORIENTATION_LANDSCAPE -> Mlog.debug("InAppMessageLifecycle", "Configuration Orientation Change: LANDSCAPE (${newConfig.orientation}) on activity: $activity")
                }

                // Notify listeners that the Activity was stopped and is available again
                activityListeners.values.forEach { it.stopped(activity) }
                // Every listener gets stopped before any listener gets available.
                activityListeners.values.forEach { it.available(activity) }

                // Reattach the layout listeners of the pending observers
                // Reads the decor view of the stored Activity, which the enclosing let has already
                // found non-null.
                val viewTreeObserver = this.activity!!.window.decorView.viewTreeObserver
                pendingObservers.forEach { (key, value) ->
                    val layoutListener = KeyboardAwareLayoutListener(this, value, key)
                    viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                    // Keyed like pendingObservers, so this replaces any earlier layoutListeners
                    // entry for the same key, and the replaced one is detached.
                    layoutListeners.put(key, layoutListener)?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
                }
            }
        }
    }

    fun logCurrentActivity() {
        // Log the current Activity state for debugging
        val activityName = activity?.let { activitySimpleName(it) } ?: "null"
        Mlog.debug("InAppMessageLifecycle", "currentActivity is NOW: $activityName")
    }

    companion object {
        /** Available Activity callbacks we want to receive */
        internal val activityListeners: ConcurrentHashMap<String, ActivityAvailableListener> = ConcurrentHashMap()

        /**
         * Observers keyed by tag that wait for a layout pass. They stay here after attachment so
         * they can be attached again after a handled orientation change.
         */
        internal val pendingObservers = ConcurrentHashMap<String, ActivityObserver>()

        internal val layoutListeners = ConcurrentHashMap<String, KeyboardAwareLayoutListener>()
    }
}
