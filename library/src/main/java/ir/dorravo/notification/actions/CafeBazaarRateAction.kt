/*
 * Opens the app's rating page in the Cafe Bazaar market app. perform does the work, and execute
 * returns what toCompletable builds for the same context.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import android.net.Uri
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
class CafeBazaarRateAction : NotificationActionExecutor {
    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing CafeBazaar Rate Action")
        val context = actionContext.context
        val intent = Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + context.packageName)).apply {
            setPackage("com.farsitel.bazaar")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)
}
