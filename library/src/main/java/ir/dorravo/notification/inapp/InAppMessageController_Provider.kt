/*
 * Creates a single InAppMessageController on the first get(), using the same five providers as
 * the factory provider. So the controller and the factory share one task controller and one
 * lifecycle instance, though they stay separate objects.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

internal object InAppMessageController_Provider : Provider<InAppMessageController> {
    private lateinit var instance: InAppMessageController
    override fun get(): InAppMessageController {
        if (!::instance.isInitialized) {
            instance = InAppMessageController(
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
