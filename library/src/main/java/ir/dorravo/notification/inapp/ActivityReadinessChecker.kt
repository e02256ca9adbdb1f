/*
 * Decides whether an in-app message may be shown on the tracked Activity right now. It answers
 * false when no Activity is known, when an AppCompatActivity's top fragment is a visible
 * DialogFragment, or when the keyboard is up. In the no-Activity and keyboard cases it stores the
 * injected observer as pending under the READINESS tag, and attaches a KeyboardAwareLayoutListener
 * when an Activity exists, so a later layout pass can react.
 */
package ir.dorravo.notification.inapp

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.utils.isKeyboardUp
import java.lang.ref.WeakReference

/** Checks various conditions on the current Activity to see if the In-App Message can be shown */
internal class ActivityReadinessChecker(
    private val systemConditionObserver: ActivityObserver,
) {

    /**
     * A missing NotificationComponent throws NotificationException rather than returning false.
     */
    fun canShowMessage(): Boolean =
            MetrixInternals.getComponent<NotificationComponent>()?.let {
                val messageLifecycle = it.inAppMessageLifecycle
                val currentActivity = messageLifecycle.activity

                if (currentActivity == null) {
                    // No activity context, can't show message
                    Mlog.warn(InAppLogTags.READINESS, "currentActivity is null")

                    // Wait for an Activity to start up
                    registerLayoutListener(messageLifecycle, InAppLogTags.READINESS)
                    false
                } else {
                    try {
                        if (isDialogFragmentShowing(currentActivity)) {
                            Mlog.warn(InAppLogTags.READINESS, "dialog fragment detected")
                            // Exits only the let lambda, so the whole expression evaluates to
                            // false.
                            return@let false
                        }
                    } catch (e: NoClassDefFoundError) {
                        // Apps without AppCompat classes fail here with NoClassDefFoundError, and
                        // readiness then rests on the keyboard check alone.
                        Mlog.info(InAppLogTags.READINESS, "AppCompatActivity is not used in this app, skipping 'isDialogFragmentShowing' check: $e")
                    }
                    val keyboardUp = isKeyboardUp(WeakReference(currentActivity))
                    if (keyboardUp) {
                        registerLayoutListener(messageLifecycle, InAppLogTags.READINESS)
                        Mlog.warn(InAppLogTags.READINESS, "keyboard up detected")
                    }
                    // True only when the keyboard is down.
                    !keyboardUp
                }
            } ?: throw NotificationException("Component not found")

    /**
     * Both maps are keyed by tag, so repeated calls with READINESS replace earlier entries. With
     * no Activity, only the pending observer is stored and no listener is attached.
     */
    private fun registerLayoutListener(messageLifecycle: InAppMessageLifecycle, tag: String) {
        val currentActivity = messageLifecycle.activity
        if (currentActivity != null) {
            val viewTreeObserver = currentActivity.window.decorView.viewTreeObserver
            val layoutListener = KeyboardAwareLayoutListener(
                messageLifecycle,
                systemConditionObserver,
                tag,
            )
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            InAppMessageLifecycle.layoutListeners[tag] = layoutListener
        }
        InAppMessageLifecycle.pendingObservers[tag] = systemConditionObserver
    }

    /**
     * The result depends only on the last fragment. Given fragments [A, B], it is true only if B
     * is a visible DialogFragment, even when A is a dialog. Non-AppCompat contexts always give
     * false.
     */
    @Throws(NoClassDefFoundError::class)
    fun isDialogFragmentShowing(context: Context): Boolean {
        if (context is AppCompatActivity) {
            val fragmentManager = context.supportFragmentManager
            // The true argument is the recursive flag, so the callbacks also cover child
            // fragments.
            fragmentManager.registerFragmentLifecycleCallbacks(
                FragmentCallbacks(
                    fragmentManager,
                    this,
                ),
                true,
            )
            val fragments = fragmentManager.fragments
            val numFragments = fragments.size
            if (numFragments > 0) {
                val top = fragments[numFragments - 1]
                // only return true for top fragment if it is a dialog
                return top.isVisible && top is DialogFragment
            }
        }
        return false
    }
}
