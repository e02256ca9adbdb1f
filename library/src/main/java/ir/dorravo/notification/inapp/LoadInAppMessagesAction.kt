/*
 * Handed by MetrixNotification.loadInAppMessages to the core lifecycle: once post-initialization is
 * done it schedules the task that fetches the in-app messages from the server.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.tasks.GetInAppMessagesTask

internal class LoadInAppMessagesAction(private val dependencies: InAppDependencies) : () -> Unit {
    override fun invoke() {
        dependencies.taskScheduler.scheduleTask(GetInAppMessagesTask.Options())
    }
}
