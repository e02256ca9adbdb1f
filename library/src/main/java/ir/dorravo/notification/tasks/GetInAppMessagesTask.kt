/*
 * Fetches in-app messages for the current automation user and passes each one to the in-app
 * message controller. perform checks that the notification component exists, injects its fields,
 * then runs the retrieval call. On success the task ends once every message has been handed over.
 * On error it asks for a retry, which Options caps at five attempts with exponential backoff.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.inapp.InAppMessageControllerFactory
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.network.NetworkCourier
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.seconds
import javax.inject.Inject
import kotlin.reflect.KClass

class GetInAppMessagesTask(
    context: Context,
    workerParameters: WorkerParameters
) : MetrixTask("GetInAppMessages", context, workerParameters) {

    @Inject
    lateinit var userIdProvider: UserIdProvider

    @Inject
    lateinit var networkCourier: NetworkCourier

    @Inject
    internal lateinit var inAppMessageCtrlFactory: InAppMessageControllerFactory
    /**
     * Resolved through the factory on every read, so each message in the loop below asks the
     * factory again.
     */
    internal val inAppMessageCtrl
        get() = inAppMessageCtrlFactory.getController()

    override fun perform(result: TaskResult) {
        // Only the presence of the component is checked; the returned value is unused, and a
        // missing component aborts before any injection.
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")
        // Must run before the lateinit fields are touched, because reading them earlier throws
        // UninitializedPropertyAccessException.
        GetInAppMessagesTask_FieldsInjector.injectFields(this)
        val call = networkCourier.apiService.retrieveInAppMessages(
            MetrixInternals.appId, userIdProvider.getAutomationUserId(), "IN_APP"
        )
        call.callBy(
            { inAppMessages: List<InAppMessage> ->
                Mlog.info("InApp", "There is ${inAppMessages.size} in app message to show")
                // If onMessageReceived throws, success is never reached.
                inAppMessages.forEach { inAppMessageCtrl.onMessageReceived(it) }
                result.success()
            },
            error = {
                Mlog.error("InApp", "Error trying to retrieve in app messages", it)
                result.retry()
            }
        )
    }

    class Options : OneTimeTaskOptions() {
        override fun task(): KClass<GetInAppMessagesTask> = GetInAppMessagesTask::class
        override fun maxAttemptsCount(): Int = 5
        /**
         * REPLACE makes a new enqueue of the same unique work cancel the pending one.
         */
        override fun existingWorkPolicy() = ExistingWorkPolicy.REPLACE
        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
        override fun backoffDelay() = seconds(15)
        override fun networkType() = NetworkType.CONNECTED
        override fun taskId() = "metrix_get_in_app_messages_task"
    }
}
