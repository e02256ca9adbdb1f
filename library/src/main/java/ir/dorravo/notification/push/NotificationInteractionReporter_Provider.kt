/*
 * Lazily builds one shared NotificationInteractionRepository, wiring it to the message sender,
 * notification settings, shared storage and notification storage from their own providers; every
 * later call returns that same object.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationInteractionReporter_Provider : Provider<NotificationInteractionRepository> {
    private lateinit var instance: NotificationInteractionRepository

    override fun get(): NotificationInteractionRepository {
        // The lateinit check means the dependency providers are called only on the first get().
        if (!this::instance.isInitialized)
            instance = NotificationInteractionRepository(
                MessageSender_Provider.get(),
                NotificationSettings_Provider.get(),
                MetrixStorage_Provider.get(),
                NotificationStorage_Provider.get()
            )
        return instance
    }
}
