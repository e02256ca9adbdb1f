/*
 * Its perform method starts the app's own entry activity from the package manager's launch intent
 * for its package. execute hands this action and its context to ActionCompletables.toCompletable.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
class AppAction : NotificationActionExecutor {
    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing App Action")
        val context = actionContext.context
        context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
    }

    override fun execute(actionContext: ActionContext): Completable {
        return toCompletable(actionContext)
    }
}
