/*
 * Follows the app's Activities for in-app messages. A resumed Activity becomes
 * InAppMessageLifecycle's current one: its activity listeners hear it is available, and each
 * observer still waiting for an Activity gets a keyboard-aware layout listener on its decor view.
 * Pausing the current Activity tells the listeners it stopped and clears it.
 */
package ir.dorravo.notification

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.inapp.KeyboardAwareLayoutListener

class ActivityLifecycle internal constructor(
    private val inAppMessageLifecycle: InAppMessageLifecycle,
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        inAppMessageLifecycle.activity = activity
        inAppMessageLifecycle.logCurrentActivity()
        InAppMessageLifecycle.activityListeners.values.forEach { it.available(activity) }
        InAppMessageLifecycle.pendingObservers.forEach { (key, observer) ->
            val layoutListener = KeyboardAwareLayoutListener(inAppMessageLifecycle, observer, key)
            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            InAppMessageLifecycle.layoutListeners[key] = layoutListener
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (inAppMessageLifecycle.activity !== activity) return
        InAppMessageLifecycle.activityListeners.values.forEach { it.stopped(activity) }
        inAppMessageLifecycle.activity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
