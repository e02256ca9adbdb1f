/*
 * A data-free action whose perform only logs. execute hands it and its context to
 * ActionCompletables.toCompletable, like the other actions.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

@JsonClass(generateAdapter = true)
class DismissAction : NotificationActionExecutor {
    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Dismiss Action")
    }

    override fun execute(actionContext: ActionContext): Completable {
        return toCompletable(actionContext)
    }
}
