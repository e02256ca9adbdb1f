/*
 * Animator listener that runs the given block once the animation has ended.
 */
package ir.dorravo.notification.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ViewAnimationListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}
