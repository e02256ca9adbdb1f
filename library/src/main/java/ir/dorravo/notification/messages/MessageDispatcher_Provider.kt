/*
 * Builds one MessageDispatcher on first use and returns that same instance afterwards. It is wired
 * from six other providers: post office, message sender, notification config store, notification
 * controller, status reporter and in-app controller factory. Those providers are called only on
 * the first get, in the order shown, and the message handlers reach these parts through the
 * dispatcher's fields.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.internal.NotificationConfig_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.messaging.PostOffice_Provider
import ir.dorravo.notification.push.NotificationController_Provider
import ir.dorravo.notification.push.NotificationStatusReporter_Provider
import ir.dorravo.utils.common.di.Provider

internal object MessageDispatcher_Provider : Provider<MessageDispatcher> {

    private var instance: MessageDispatcher? = null

    override fun get(): MessageDispatcher {
        if (instance == null) {
            val postOffice = PostOffice_Provider.get()
            val messageSender = MessageSender_Provider.get()
            val config = NotificationConfig_Provider.get()
            val notificationHandler = NotificationController_Provider.get()
            val statusReporter = NotificationStatusReporter_Provider.get()
            val inAppController = InAppMessageControllerFactory_Provider.get()
            instance = MessageDispatcher(
                postOffice,
                messageSender,
                config,
                notificationHandler,
                statusReporter,
                inAppController
            )
        }

        // Assigned just above whenever it was null, so the assertion holds.
        return instance!!
    }
}
