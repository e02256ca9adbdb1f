/*
 * Despite its name, it caches and returns an InAppDependencies built on the first get(). The
 * shared controller factory, the core lifecycle and the task scheduler each come from their own
 * provider.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.di.CoreLifecycle_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.utils.common.di.Provider

internal object InAppMessageHandler_Provider : Provider<InAppDependencies> {
    private lateinit var instance: InAppDependencies
    override fun get(): InAppDependencies {
        if (!::instance.isInitialized) {
            instance = InAppDependencies(
                InAppMessageControllerFactory_Provider.get(),
                CoreLifecycle_Provider.get(),
                TaskScheduler_Provider.get()
            )
        }
        return instance
    }
}
