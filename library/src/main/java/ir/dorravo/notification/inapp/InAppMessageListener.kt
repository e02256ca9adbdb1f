/*
 * Set on the current presenter for a preview message: when the message on screen is dismissed,
 * invoking it shows the preview on the Activity it was received for.
 */
package ir.dorravo.notification.inapp

import android.app.Activity
import ir.dorravo.notification.messages.downstream.InAppMessage

internal class InAppMessageListener(
    private val activity: Activity,
    private val message: InAppMessage,
    private val messageContent: InAppMessageContent,
) : () -> Unit {
    override fun invoke() {
        InAppMessageShower.initInAppMessage(activity, message, messageContent)
    }
}
