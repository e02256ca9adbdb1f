/*
 * Runs on the CPU executor during preInitialize: registers this module's JSON adapters
 * (MoshiConfigurator) on the shared Moshi, then starts the message dispatcher's subscriptions so
 * that downstream messages reach their handlers.
 */
package ir.dorravo.notification

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messages.MessageDispatcher_Provider

internal class CpuSetupTask(private val initializer: NotificationInitializer) : () -> Unit {
    override fun invoke() {
        MetrixMoshi_Provider.get().enhance(MoshiConfigurator)
        MessageDispatcher_Provider.get().startListening()
    }
}
