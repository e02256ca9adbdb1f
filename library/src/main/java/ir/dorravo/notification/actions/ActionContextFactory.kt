/*
 * Carries the Moshi wrapper and Android context together as one injectable object.
 */
package ir.dorravo.notification.actions

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.messages.downstream.NotificationMessage

internal class ActionContextFactory(
    val moshi: MetrixMoshi,
    val context: Context,
) {
    fun newContext(message: NotificationMessage?, messageId: String) = ActionContext(message, messageId, context, moshi)
}
