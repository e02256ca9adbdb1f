/*
 * Because it is a () -> Unit, the add waits until the task is invoked, and each invoke adds the
 * same message again.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.messages.downstream.InAppMessage

/**
 * Adds the message to the controller's stored messages.
 */
internal class AddMessageTask(
    private val controller: InAppMessageController,
    private val message: InAppMessage
) : () -> Unit {
    override fun invoke() {
        controller.storedMessages.add(message)
    }
}
