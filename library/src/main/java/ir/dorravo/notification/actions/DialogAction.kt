/*
 * A dialog action holding an optional title, content and icon URL plus lists of buttons and input
 * strings. Its perform method opens PopupDialogActivity and passes it the action and the current
 * notification as JSON extras under "data_action" and "data_notification".
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationButton
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter
import ir.dorravo.notification.ui.PopupDialogActivity

@JsonClass(generateAdapter = true)
class DialogAction(
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String?,
    @Json(name = "icon") val iconUrl: String? = null,
    @Json(name = "buttons") val buttons: List<NotificationButton> = emptyList(),
    @Json(name = "inputs") val inputs: List<String> = emptyList()
) : NotificationActionExecutor {

    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Dialog Action")
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context, and
        // NO_HISTORY keeps it out of the back stack once the user leaves it.
        val intent = Intent(actionContext.context, PopupDialogActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // Exclude the activity from recents
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            action = "ir.dorravo.OPEN_DIALOG"
        }
        val adapter = actionContext.moshi.adapter(DialogAction::class.java)
        val notificationMessageJsonAdapter = NotificationMessageJsonAdapter(actionContext.moshi.moshi)
        intent.putExtra("data_action", adapter.toJson(this))
        // The notification extra is only added when the context holds a message, so the dialog has
        // to cope without it.
        actionContext.message?.let {
            intent.putExtra("data_notification", notificationMessageJsonAdapter.toJson(it))
        }
        actionContext.context.startActivity(intent)
    }

    override fun execute(actionContext: ActionContext): Completable {
        return toCompletable(actionContext)
    }
}
