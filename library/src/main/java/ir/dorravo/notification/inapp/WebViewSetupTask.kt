/*
 * Packages WebView setup for one presenter, Activity and content as a no-argument function that
 * can be handed to the UI executor.
 */
package ir.dorravo.notification.inapp

import android.app.Activity
import ir.dorravo.internal.log.Mlog

internal class WebViewSetupTask(
    private val presenter: InAppMessagePresenter,
    private val currentActivity: Activity,
    private val messageContent: InAppMessageContent,
) : () -> Unit {

    override fun invoke() {
        try {
            // The last argument is true when the content has no width margin.
            presenter.setupWebView(
                currentActivity,
                messageContent.url!!,
                !messageContent.hasWidthMargin(),
            )
        } catch (e: Exception) {
            // Only an exception whose message mentions no installed WebView is logged and
            // swallowed; any other exception is rethrown.
            if (e.message?.contains("No WebView installed") == true) Mlog.error(InAppMessagePresenter.TAG, "Error setting up WebView: ", e)
            else throw e
        }
    }
}
