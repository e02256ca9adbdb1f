/*
 * Handles a shown notification's content click (through TrampolineActivity), button click and
 * dismissal. The intent carries the message as JSON, the kind of interaction and, for a button,
 * its id. A click runs the message's action, a button click runs the button's action, and each
 * interaction is then handed to NotificationInteractionRepository, which calls the listener and
 * sends it upstream.
 */
package ir.dorravo.notification.push

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.actions.Action
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.getNotificationButtonIds

@Suppress("DEPRECATION")
internal class NotificationActionService : IntentService("NotificationActionService") {
    lateinit var moshi: MetrixMoshi
    lateinit var context: Context
    lateinit var actionContextFactory: ActionContextFactory
    lateinit var notificationInteractionRepository: NotificationInteractionRepository

    override fun onHandleIntent(intent: Intent?) {
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
        if (component == null || intent == null) {
            Mlog.warn("Notification", "Notification component not available for a notification interaction")
            return
        }
        component.inject(this)
        val message = intent.getStringExtra(EXTRA_MESSAGE)
            ?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) } ?: return
        when (intent.getStringExtra(EXTRA_INTERACTION)) {
            INTERACTION_CLICK -> {
                runAction(message, message.action)
                notificationInteractionRepository.onNotificationClicked(message)
            }
            INTERACTION_BUTTON -> {
                val buttonId = intent.getStringExtra(EXTRA_BUTTON_ID) ?: return
                val button = message.buttons.getOrNull(getNotificationButtonIds(message.buttons).indexOf(buttonId)) ?: return
                // Unlike a content click, a button click does not auto-cancel the notification.
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                    .cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0))
                runAction(message, button.action)
                notificationInteractionRepository.onNotificationButtonClicked(message, buttonId)
            }
            INTERACTION_DISMISS -> notificationInteractionRepository.onNotificationDismissed(message)
        }
    }

    private fun runAction(message: NotificationMessage, action: Action) {
        action.execute(actionContextFactory.newContext(message, message.messageId)).subscribe({}, {
            ActionErrorHandler(moshi.adapter(Action::class.java).toJson(action)).invoke(it)
        })
    }

    companion object {
        const val EXTRA_MESSAGE = "notification_message"
        const val EXTRA_INTERACTION = "notification_interaction"
        const val EXTRA_BUTTON_ID = "notification_button_id"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
        const val INTERACTION_CLICK = "click"
        const val INTERACTION_BUTTON = "button"
        const val INTERACTION_DISMISS = "dismiss"
    }
}
