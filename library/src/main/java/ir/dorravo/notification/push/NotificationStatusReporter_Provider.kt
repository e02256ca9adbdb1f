/*
 * Hands out a single MessageStatusReporter, created on the first get() from the shared message
 * sender and notification error handler, and returned unchanged on every later call.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationStatusReporter_Provider : Provider<MessageStatusReporter> {
    private lateinit var instance: MessageStatusReporter
    override fun get(): MessageStatusReporter {
        if (!this::instance.isInitialized) {
            instance = MessageStatusReporter(
                MessageSender_Provider.get(),
                NotificationErrorHandler_Provider.get()
            )
        }
        return instance
    }
}
