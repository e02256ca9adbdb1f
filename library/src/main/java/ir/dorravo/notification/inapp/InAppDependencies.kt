/*
 * Bundles the controller factory, core lifecycle and task scheduler that
 * AutomationUserIdWaitAction and LoadInAppMessagesAction need.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.task.TaskScheduler

internal class InAppDependencies(
    val controllerFactory: InAppMessageControllerFactory,
    val coreLifecycle: CoreLifecycle,
    val taskScheduler: TaskScheduler,
)
