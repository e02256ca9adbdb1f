/*
 * Passes each in-app message straight to the dispatcher's in-app controller and does nothing else.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.messages.downstream.InAppMessage

internal class InAppMessageHandler(private val dispatcher: MessageDispatcher) : (InAppMessage) -> Unit {
    override fun invoke(message: InAppMessage) {
        dispatcher.inAppController.handle(message)
    }
}
