/*
 * Builds one controller per factory instance, created on first use. API level 18 and below get
 * LegacyInAppMessageController, whose overrides do nothing, and newer levels get
 * InAppMessageController.
 */
package ir.dorravo.notification.inapp

import android.os.Build
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messaging.MessageCourierHolder

internal class InAppMessageControllerFactory(
    val taskController: TaskController,
    val inAppMessageLifecycle: InAppMessageLifecycle,
    val actionContextFactory: ActionContextFactory,
    val messageSender: MessageCourierHolder,
    val metrixStorage: MetrixStorage,
) {
    @Volatile
    private var controller: InAppMessageController? = null
    fun getController(): InAppMessageController {
        // Double-checked creation; LOCK belongs to the companion object, so it is shared by all
        // factory instances, while each factory keeps its own controller.
        controller ?: synchronized(LOCK) {
            if (controller == null) {
                // JELLY_BEAN_MR2 (API 18) and below: every level before API 19.
                controller = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    LegacyInAppMessageController(
                        taskController,
                        inAppMessageLifecycle,
                        actionContextFactory,
                        messageSender,
                        metrixStorage
                    )
                } else {
                    InAppMessageController(
                        taskController,
                        inAppMessageLifecycle,
                        actionContextFactory,
                        messageSender,
                        metrixStorage
                    )
                }
            }
        }
        return controller!!
    }

    /** Hands an in-app message that arrived by push to the controller. */
    fun handle(message: InAppMessage) = getController().onMessageReceived(message)

    companion object {
        private val LOCK = Any()
    }
}
