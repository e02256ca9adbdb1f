/*
 * Notification state kept in shared storage: the launcher badge count, the messages waiting for an
 * alarm (keyed by wrapper id, restored after boot), the messages held until the app is opened and
 * the shown messages that asked for an app update (both keyed by message id). The message maps
 * open on first use, once the message adapters are registered with the shared Moshi.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedMap
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.utils.common.ApplicationInfoHelper

class NotificationStorage(private val appInfoHelper: ApplicationInfoHelper, storage: MetrixStorage) {

    val badgeCounter = storage.storedInt("notif_badge_count", 0)

    val messages: PersistedMap<NotificationMessage> by lazy {
        storage.createStoredMap("notif_scheduled_messages", NotificationMessage::class.java)
    }

    val delayedMessages: PersistedMap<NotificationMessage> by lazy {
        storage.createStoredMap("notif_delayed_messages", NotificationMessage::class.java)
    }

    val updateMessages: PersistedMap<NotificationMessage> by lazy {
        storage.createStoredMap("notif_update_messages", NotificationMessage::class.java)
    }

    fun cancelWrapper(wrapperId: String) {
        messages.remove(wrapperId)
    }

    @Suppress("DEPRECATION")
    fun appVersionCode(): Long = appInfoHelper.getApplicationDetails()?.versionCode?.toLong() ?: 0L
}
