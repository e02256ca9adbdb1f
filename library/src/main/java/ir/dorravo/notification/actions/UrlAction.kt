/*
 * Runs a URL notification action as an intent: an inherited action overrides the default
 * ACTION_VIEW, and inherited data overrides url as the URI passed to startIntent.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
class UrlAction(
    @Json(name = "url")
    val url: String?
) : IntentAction() {

    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Url Action")
        val action = this.action ?: Intent.ACTION_VIEW
        val uri = this.data ?: url
        startIntent(actionContext, uri, action)
    }
}
