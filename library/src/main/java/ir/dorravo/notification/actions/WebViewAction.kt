/*
 * Opens a notification's web URL in WebViewActivity, and does nothing beyond logging when
 * isValidWebUrl rejects webUrl.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.isValidWebUrl

@JsonClass(generateAdapter = true)
class WebViewAction(
    @Json(name = "url")
    val webUrl: String? = null
) : NotificationActionExecutor {

    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing WebView Action")
        if (webUrl.isValidWebUrl()) {
            // NEW_TASK lets the activity start from a context that is not an Activity, and
            // NO_HISTORY keeps it out of the back stack once left; the extras carry the url and
            // the message id under fixed keys.
            val intent = Intent(actionContext.context, WebViewActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                putExtra("webview_url", webUrl)
                putExtra("original_msg_id", actionContext.messageId)
                action = "ir.dorravo.SHOW_WEBVIEW"
            }
            actionContext.context.startActivity(intent)
        }
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)
}
