/*
 * Starts an activity from an intent built out of the message: its action, data URI and
 * categories. The intent goes to the market package when one is named, otherwise to the first of
 * the resolver packages that can handle it. perform does the work, and execute returns what
 * toCompletable builds for the same context.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
open class IntentAction(
    @Json(name = "uri") val data: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "category") val categories: List<String>? = null,
    @Json(name = "market_package_name") val marketPackageName: String? = null,
    @Json(name = "resolvers") val resolvers: List<String>? = null
) : NotificationActionExecutor {

    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Intent Action")
        startIntent(actionContext, data, action ?: Intent.ACTION_VIEW)
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)

    protected fun startIntent(actionContext: ActionContext, uri: String?, action: String) {
        val context = actionContext.context
        val intent = Intent(action).apply {
            uri?.let { data = Uri.parse(it) }
            this@IntentAction.categories?.forEach { addCategory(it) }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A resolver only takes the intent when it is installed and can handle it.
        val target = marketPackageName ?: resolvers?.firstOrNull {
            context.packageManager.queryIntentActivities(Intent(intent).setPackage(it), 0).isNotEmpty()
        }
        target?.let { intent.setPackage(it) }
        context.startActivity(intent)
    }
}
