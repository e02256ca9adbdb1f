/*
 * Layout listener that waits for the soft keyboard to close before display resumes. On each global
 * layout pass it checks isKeyboardUp for the current activity. Once the keyboard is down, it
 * unregisters itself under its key and asks the controller to show the next queued message.
 */
package ir.dorravo.notification.inapp

import android.view.ViewTreeObserver
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.utils.isKeyboardUp
import java.lang.ref.WeakReference

internal class KeyboardAwareLayoutListener(
    private val systemConditionListener: ActivityLifecycleListener,
    private val observer: ActivityObserver,
    private val key: String,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Fails fast with NotificationException when the notification component is not registered.
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
        if (component != null) {
            val currentActivity = InAppMessageLifecycle_Provider.get().activity
            // The casts assume the concrete InAppMessageLifecycle and InAppMessageController
            // types and throw ClassCastException for any other implementation.
            if (!isKeyboardUp(WeakReference(currentActivity))) {
                (systemConditionListener as InAppMessageLifecycle).removeLayoutListener(key, this)
                (observer as InAppMessageController).displayNextInQueue()
            }
        } else {
            throw NotificationException("Component not found")
        }
    }
}
