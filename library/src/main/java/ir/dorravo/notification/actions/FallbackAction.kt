/*
 * Decodes from any JSON object and does nothing but write a log line when perform runs. execute
 * returns what toCompletable builds for the given context.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog

/**
 * An action should be executed when the Action Executor is not recognized.
 */
@JsonClass(generateAdapter = true)
internal class FallbackAction : NotificationActionExecutor {
    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Fallback Action")
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)
}
