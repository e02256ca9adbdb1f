/*
 * Keeps per-message interaction stats in a persisted map and converts downstream notification
 * messages into the NotificationData handed to listeners. The stats live in the
 * "notification_interactions" store and expire after seven days. A lookup that finds nothing is
 * logged as an error and returns null. The conversion is a companion function, so callers can use
 * it without a repository instance.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedMap
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.utils.getNotificationButtonIds
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.now

internal class NotificationInteractionRepository(
    val messageSender: MessageCourierHolder,
    private val notificationSettings: NotificationSettings,
    storage: MetrixStorage,
    private val notificationStorage: NotificationStorage,
) {
    /**
     * Entries are keyed by message id and each one expires after interactionTtl.
     */
    val interactions: PersistedMap<InteractionStats> =
        storage.createStoredMap(
            "notification_interactions",
            InteractionStats::class.java,
            InteractionStats.Adapter(),
            interactionTtl
        )

    fun getInteraction(messageId: String): InteractionStats? {
        // A missing entry is reported with a NotificationInteractionException that carries the
        // message id, and the caller then gets null.
        return interactions[messageId] ?: run {
            Mlog.error(
                "Notification",
                "Notification Action",
                NotificationInteractionException(),
                "Message Id" to messageId,
            )
            null
        }
    }

    // A click, on the content or a button, records its time, goes upstream and reaches the app's
    // listener
    fun onNotificationClicked(message: NotificationMessage) {
        recordClickTime(message.messageId)
        send(TrackNotification("Click", message.messageId))
        NotificationClickAction(notificationSettings.notificationListener, toNotificationData(message)).invoke()
    }

    fun onNotificationButtonClicked(message: NotificationMessage, buttonId: String) {
        recordClickTime(message.messageId)
        send(TrackNotification("Click", message.messageId, mapOf("button" to buttonId)))
        val data = toNotificationData(message)
        data.buttons.firstOrNull { it.id == buttonId }?.let {
            NotificationButtonClickAction(notificationSettings.notificationListener, it, data).invoke()
        }
    }

    fun onNotificationDismissed(message: NotificationMessage) {
        send(TrackNotification("Dismiss", message.messageId))
        NotificationDismissAction(notificationSettings.notificationListener, toNotificationData(message)).invoke()
    }

    private fun recordClickTime(messageId: String) {
        interactions[messageId] = (interactions[messageId] ?: InteractionStats(messageId)).copy(clickTime = now())
    }

    private fun send(event: TrackNotification) {
        messageSender.messageCourier.newMessage(event, SendPriority.WHENEVER)
    }

    companion object {
        private val interactionTtl = days(7L)

        fun toNotificationData(message: NotificationMessage): NotificationData {
            val buttons = message.buttons
            // This yields one id per button in the same order, so index i below pairs each button
            // with its id. The id list must be at least as long as buttons.
            val buttonIds = getNotificationButtonIds(buttons)

            // Arguments are positional, and summary goes after the three URLs.
            return NotificationData(
                message.messageId, message.title, message.content, message.bigTitle, message.bigContent,
                message.imageUrl, message.iconUrl, message.bigIconUrl, message.summary, message.customContent,
                buttons.mapIndexed { i, button ->
                    NotificationButtonData(buttonIds[i], button.text, button.icon)
                }
            )
        }
    }
}
