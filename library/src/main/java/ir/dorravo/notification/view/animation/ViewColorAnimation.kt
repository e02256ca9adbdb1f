/*
 * Builds a 400 ms animator that fades a view's background between two ARGB colors, applying each
 * frame through updateViewColor; the caller must start the returned animator.
 */
package ir.dorravo.notification.view.animation

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import ir.dorravo.notification.view.ViewAnimationListener

fun View.createColorAnimator(
    startColor: Int,
    endColor: Int,
    listener: ViewAnimationListener?
): ValueAnimator {
    return ValueAnimator().apply {
        duration = 400
        setIntValues(startColor, endColor)
        // Blends each color channel separately, so colors pass through real intermediate hues
        // rather than raw integer averages.
        setEvaluator(ArgbEvaluator())
        addUpdateListener {
            updateViewColor(this@createColorAnimator, it)
        }
        listener?.let { addListener(it) }
    }
}

fun updateViewColor(view: View, animator: ValueAnimator) {
    // The cast holds because the animator is given int values with an ArgbEvaluator.
    view.setBackgroundColor(animator.animatedValue as Int)
}
