/*
 * Registered by ActivityReadinessChecker while it looks for a dialog fragment on an AppCompat
 * Activity. When a DialogFragment's view is destroyed it unregisters itself and asks the queue to
 * show its next message, since the dialog no longer holds the message back.
 */
package ir.dorravo.notification.inapp

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class FragmentCallbacks(
    private val fragmentManager: FragmentManager,
    private val readinessChecker: ActivityReadinessChecker,
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is DialogFragment) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(this)
            InAppMessageControllerFactory_Provider.get().getController().displayNextInQueue()
        }
    }
}
