/*
 * Checks that the notification component is present, then pushes true into the notification
 * lifecycle's boot-completed signal.
 */
package ir.dorravo.notification.receivers

import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.di.NotificationComponent

/**
 * Signals the notification lifecycle that the device has booted.
 */
internal object BootCompletedAction : () -> Unit {
    override fun invoke() {
        // If the component is missing, the exception leaves invoke before the lifecycle is
        // fetched, so no boot signal is sent.
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw MetrixException("Error trying to retrieve Notification instance in BootCompletedIntentReceiver")
        NotificationLifecycle_Provider.get().bootCompleted.accept(true)
    }
}
