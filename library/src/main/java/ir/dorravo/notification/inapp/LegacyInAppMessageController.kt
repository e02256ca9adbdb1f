/*
 * Subclass that turns receiving, cache loading, redisplay loading, actions, dismissal and enable
 * handling into no-ops, while the inherited enqueue, evaluate and display paths stay as they are.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.actions.NotificationActionExecutor
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messaging.MessageCourierHolder

/**
 * Before SDK Version 19, this class overrides [InAppMessageController] and sets all mechanisms
 * related to IAM validation and display to a dummy state.
 */
internal class LegacyInAppMessageController(
    taskController: TaskController,
    inAppMessageLifecycle: InAppMessageLifecycle,
    actionContextFactory: ActionContextFactory,
    messageSender: MessageCourierHolder,
    metrixStorage: MetrixStorage,
) : InAppMessageController(taskController, inAppMessageLifecycle, actionContextFactory, messageSender, metrixStorage) {

    /**
     * The base constructor calls this override, so redisplayedMessages stays null for this
     * subclass.
     */
    override fun loadRedisplayedMessages() {
        // Empty on purpose
    }

    override fun initWithCachedMessages() {
        // Empty on purpose
    }

    override fun onMessageReceived(message: InAppMessage) {
        // Empty on purpose
    }

    override fun handleAction(message: InAppMessage, action: NotificationActionExecutor) {
        // Empty on purpose
    }

    override fun onDidDismiss(message: InAppMessage) {
        // Empty on purpose
    }

    override fun setEnabled(enable: Boolean) {
        // Empty on purpose
    }
}
