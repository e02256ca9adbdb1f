/*
 * Presents one in-app message. setupWebView builds its WebView on the UI thread with the
 * JavaScript bridge attached and loads the content URL. Once the page reports it has rendered, the
 * bridge wraps the WebView in an InAppMessageView and this presenter shows it over each Activity
 * that becomes available, removing it when that Activity stops. Dismissing fades the view out;
 * the completion callbacks then report the dismissal upstream, run a waiting preview listener and
 * let InAppMessageController move its queue on.
 */
package ir.dorravo.notification.inapp

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.uiExecutor
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.utils.dpToPx
import ir.dorravo.notification.view.InAppMessageView
import org.json.JSONObject

internal class InAppMessagePresenter(
    val message: InAppMessage,
    var activity: Activity,
    val content: InAppMessageContent,
) : ActivityAvailableListener() {

    val moshi: MetrixMoshi = MetrixMoshi_Provider.get()
    val messageSender: MessageCourierHolder = MessageSender_Provider.get()

    /** Guards messageView, which the bridge sets and the completion handler clears. */
    @JvmField
    val lock = Any()

    /** Whether messageView is on an Activity right now */
    @JvmField
    var isDisplaying = false

    @JvmField
    var messageView: InAppMessageView? = null

    var webView: WebView? = null
    var pageHeight = -1
    private var closing = false
    private var listener: InAppMessageListener? = null

    fun setListener(listener: InAppMessageListener?) {
        this.listener = listener
    }

    /** Closing dismisses the message. */
    fun setClosing(closing: Boolean) {
        this.closing = closing
        if (closing) dismiss()
    }

    fun isClosing() = closing

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun setupWebView(activity: Activity, url: String, noWidthMargin: Boolean) {
        this.activity = activity
        val margin = if (noWidthMargin) 0 else dpToPx(WIDTH_MARGIN_DP)
        webView = WebView(activity).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(InAppJavascriptBridge(this@InAppMessagePresenter), JS_BRIDGE_NAME)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(margin, 0, margin, 0) }
            loadUrl(url)
        }
    }

    /** The page gives its height in dp as pageMetaData.rect.height. */
    fun calculatePageHeight(activity: Activity, pageMetaData: JSONObject): Int =
        dpToPx(pageMetaData.getJSONObject("rect").getInt("height"))

    override fun available(activity: Activity) {
        this.activity = activity
        uiExecutor {
            val view = messageView
            if (view != null && !isDisplaying && !view.dismissing) {
                view.show(activity)
                isDisplaying = true
                SafeAreaInsetsUpdater(this)()
            }
        }
    }

    override fun stopped(activity: Activity) {
        uiExecutor {
            messageView?.remove()
            isDisplaying = false
        }
    }

    fun dismiss() {
        uiExecutor {
            messageView?.dismiss(InAppCompletionHandler(this, NextCompletionCallback(this)))
        }
    }

    /** Runs after the view has left the screen. */
    fun onDismissed() {
        InAppMessageLifecycle.activityListeners.remove(TAG + message.messageId)
        messageSender.messageCourier.newMessage(TrackInApp("Dismiss", message.messageId), SendPriority.WHENEVER)
        listener?.invoke()
        cpuExecutor {
            InAppMessageControllerFactory_Provider.get().getController().onDidDismiss(message)
        }
    }

    companion object {
        const val TAG = "InAppMessageController"

        /** Name under which the page's JavaScript finds the bridge: window.InAppBridge.postMessage(json) */
        const val JS_BRIDGE_NAME = "InAppBridge"
        private const val WIDTH_MARGIN_DP = 24

        /** The presenter of the message shown last; preview messages set their listener on it. */
        var instance: InAppMessagePresenter? = null
    }
}
