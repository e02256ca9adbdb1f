/*
 * Creates a single InAppMessageControllerFactory on the first get() and caches it. Its task
 * controller, lifecycle, action context factory, message sender and storage come from their own
 * providers, so every caller gets one shared instance.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

internal object InAppMessageControllerFactory_Provider : Provider<InAppMessageControllerFactory> {
    private lateinit var instance: InAppMessageControllerFactory
    override fun get(): InAppMessageControllerFactory {
        if (!::instance.isInitialized) {
            instance = InAppMessageControllerFactory(
                TaskController_Provider.get(),
                InAppMessageLifecycle_Provider.get(),
                ActionContextFactory_Provider.get(),
                MessageSender_Provider.get(),
                MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
