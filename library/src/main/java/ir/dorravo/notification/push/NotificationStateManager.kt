/*
 * Remembers, per message id, how far a notification got (2 = shown) and gives each message the id
 * it is posted under, so a message with a tag replaces the earlier one with the same tag.
 */
package ir.dorravo.notification.push

import android.content.Context
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.utils.common.days

class NotificationStateManager(private val context: Context, storage: MetrixStorage) {

    val states: MutableMap<String, Int> =
        storage.createStoredMap("notif_states", Int::class.javaObjectType, null, days(7L))

    fun notificationIdOf(message: NotificationMessage): Int = (message.tag ?: message.messageId).hashCode()
}
