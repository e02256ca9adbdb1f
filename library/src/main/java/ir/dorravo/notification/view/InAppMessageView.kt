/*
 * Shows an in-app message's WebView over an Activity: a full-window layer added to the decor view,
 * dimmed for modal and full-screen messages, with the WebView placed by the content's display
 * location at its page height. A tap on the dimmed area outside the WebView, a vertical drag of a
 * draggable message past DISMISS_DRAG_DP and the end of the content's display duration (in
 * milliseconds) are passed to viewStateListener. dismiss fades the layer out, removes it and then
 * runs the completion callback.
 */
package ir.dorravo.notification.view

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import ir.dorravo.notification.inapp.InAppCompletionCallback
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppMessagePosition
import ir.dorravo.notification.inapp.ViewStateListener
import ir.dorravo.notification.view.animation.createColorAnimator
import kotlin.math.abs

internal class InAppMessageView(
    private val webView: WebView,
    private val isDraggable: Boolean,
    private val content: InAppMessageContent,
) {
    var dismissing = false
    var viewStateListener: ViewStateListener? = null
    private var layer: FrameLayout? = null
    private val backdropColor = if (content.displayLocation.isBanner) Color.TRANSPARENT else BACKDROP_COLOR
    private val timeout = Runnable { viewStateListener?.onDismiss() }
    private var dragStartY = 0f

    fun show(activity: Activity) {
        remove()
        val params = (webView.layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = when {
            content.displayLocation == InAppMessagePosition.FULL_SCREEN -> ViewGroup.LayoutParams.MATCH_PARENT
            content.pageHeight > 0 -> content.pageHeight
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        params.gravity = when (content.displayLocation) {
            InAppMessagePosition.TOP_BANNER -> Gravity.TOP
            InAppMessagePosition.BOTTOM_BANNER -> Gravity.BOTTOM
            else -> Gravity.CENTER
        }
        val layer = FrameLayout(activity)
        layer.setBackgroundColor(backdropColor)
        // Banners leave the rest of the screen to the app, so only modal layers take taps.
        if (!content.displayLocation.isBanner) layer.setOnClickListener { viewStateListener?.onDismiss() }
        layer.addView(webView, params)
        if (isDraggable) webView.setOnTouchListener { view, event -> onDrag(view, event) }
        content.displayDuration?.let { layer.postDelayed(timeout, it) }
        (activity.window.decorView as ViewGroup).addView(
            layer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        this.layer = layer
    }

    fun remove() {
        layer?.let {
            it.removeCallbacks(timeout)
            (it.parent as? ViewGroup)?.removeView(it)
            it.removeView(webView)
        }
        layer = null
    }

    fun dismiss(callback: InAppCompletionCallback) {
        if (dismissing) return
        dismissing = true
        val layer = layer ?: return callback.onComplete()
        layer.createColorAnimator(backdropColor, Color.TRANSPARENT, ViewAnimationListener {
            remove()
            callback.onComplete()
        }).start()
    }

    /** The message follows the finger up or down; let go past the threshold, it is dismissed. */
    private fun onDrag(view: View, event: MotionEvent): Boolean {
        val distance = event.rawY - dragStartY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragStartY = event.rawY
            MotionEvent.ACTION_MOVE -> view.translationY = distance
            MotionEvent.ACTION_CANCEL -> view.translationY = 0f
            MotionEvent.ACTION_UP ->
                if (abs(distance) > DISMISS_DRAG_DP * view.resources.displayMetrics.density) {
                    viewStateListener?.onDismiss()
                } else {
                    view.translationY = 0f
                }
        }
        return false
    }

    companion object {
        private const val BACKDROP_COLOR = 0x66000000
        private const val DISMISS_DRAG_DP = 100
    }
}
