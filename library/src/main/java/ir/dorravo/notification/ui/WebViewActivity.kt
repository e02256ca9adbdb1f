/*
 * Shows the page of a notification's web view action, named by the "webview_url" extra, in a
 * full-screen WebView. The page can send a form as JSON through the "WebViewForm" JavaScript
 * interface (WebViewForm.submit(json)); WebViewFormMessageAction sends it upstream as UserInputData
 * for the message in the "original_msg_id" extra and closes the screen.
 */
package ir.dorravo.notification.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messaging.MessageSender

internal class WebViewActivity : Activity() {
    lateinit var moshi: MetrixMoshi
    lateinit var messageSender: MessageSender
    var messageId: String? = null

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MetrixInternals.getComponent(NotificationComponent::class.java)?.inject(this) ?: return finish()
        messageId = intent.getStringExtra("original_msg_id")
        setContentView(WebView(this).apply {
            settings.javaScriptEnabled = true
            // Links open inside this WebView instead of a browser.
            webViewClient = WebViewClient()
            addJavascriptInterface(FormBridge(), "WebViewForm")
            loadUrl(intent.getStringExtra("webview_url") ?: "")
        })
    }

    inner class FormBridge {
        @JavascriptInterface
        fun submit(formJson: String) = cpuExecutor(WebViewFormMessageAction(this@WebViewActivity, formJson))
    }
}
