/*
 * Bundles what an action runs with: the optional message, its id, an Android context and the Moshi
 * wrapper.
 */
package ir.dorravo.notification.actions

import android.content.Context
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messages.downstream.NotificationMessage

class ActionContext(
    val message: NotificationMessage?,
    val messageId: String,
    val context: Context,
    val moshi: MetrixMoshi,
) {
    /**
     * Looked up on first access and then cached; throws ActionException when no
     * NotificationComponent is registered.
     */
    internal val notificationComponent: NotificationComponent by lazy {
        MetrixInternals.getComponent(NotificationComponent::class.java) ?: throw ActionException()
    }
}
