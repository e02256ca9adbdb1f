/*
 * Reads the host activity's cutout and status bar insets and hands them to the web view's
 * setSafeAreaInsets script, ordered as top, bottom, right, left.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.utils.getCutoutAndStatusBarInsets

/**
 * Passes the cutout and status bar insets to the web view's setSafeAreaInsets script
 */
internal class SafeAreaInsetsUpdater(private val host: InAppMessagePresenter) : () -> Unit {

    override fun invoke() {
        val insets = host.activity.getCutoutAndStatusBarInsets()
        val formattedInsets = String.format(
            "{\n   top: %d,\n   bottom: %d,\n   right: %d,\n   left: %d,\n}",
            insets[0], insets[1], insets[2], insets[3]
        )
        val script = String.format("setSafeAreaInsets(%s)", formattedInsets)
        // The host's webView must already be set, or this throws.
        host.webView!!.evaluateJavascript(script, null)
    }
}
