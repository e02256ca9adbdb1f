/*
 * Schedules a one-time FCM token registration with cause init on every call, whatever status it
 * receives, because the status argument is never read.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.taskDataOf
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask

internal class RegistrationRequiredHandler(private val manager: FcmTokenManager) : (FcmTokenStatus) -> Unit {
    override fun invoke(status: FcmTokenStatus) {
        Mlog.info("FcmToken", "Registration is required, performing registration")
        manager.taskScheduler.scheduleTask(
            FcmTokenRegistrationTask.OneTimeOptions(),
            taskDataOf("cause" to "init")
        )
    }
}
