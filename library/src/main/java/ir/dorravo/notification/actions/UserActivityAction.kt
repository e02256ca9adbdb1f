/*
 * Opens one of the host app's own activities, named by its class name, and hands it the optional
 * extra string. perform does the work, and execute returns what toCompletable builds for the same
 * context.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
class UserActivityAction(
    @Json(name = "activity_extra") val activityExtra: String?,
    @Json(name = "action_data") val activityClassName: String
) : NotificationActionExecutor {
    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing User Activity Action")
        val context = actionContext.context
        val intent = Intent().apply {
            setClassName(context, activityClassName)
            putExtra("activity_extra", activityExtra)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)
}
