/*
 * Callable that waits until the automation user id reaches VALUED, then queues the cached in-app
 * messages and schedules the task that fetches new ones.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.AutomationUserIdState
import ir.dorravo.notification.tasks.GetInAppMessagesTask

internal class AutomationUserIdWaitAction(val dependencies: InAppDependencies) : () -> Unit {
    override fun invoke() {
        dependencies.coreLifecycle.waitForAutomationUserIdCapture(AutomationUserIdState.VALUED) {
            // Init InApp message controller
            // We already have some cached messages on disk,
            // this call will queue them for evaluation and display!
            dependencies.controllerFactory.getController().initWithCachedMessages()

            // Scheduled only after the cached messages have been queued.
            dependencies.taskScheduler.scheduleTask(GetInAppMessagesTask.Options())
        }
    }
}
