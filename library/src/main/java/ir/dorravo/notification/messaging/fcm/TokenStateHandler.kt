/*
 * Reacts to a reported FCM token status by scheduling token registration through the manager's
 * task scheduler. SYNCING gets a one-time run, NO_TOKEN gets a periodic run, and any other status
 * schedules nothing. Both paths tag the task data with cause init.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.taskDataOf
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask

/**
 * Manages [FcmTokenStatus] changes by scheduling
 * periodic tasks, or one time tasks
 * depending on the current token state
 */
internal class TokenStateHandler(private val manager: FcmTokenManager) : (FcmTokenStatus) -> Unit {
    override fun invoke(status: FcmTokenStatus) {
        Mlog.debug("FcmToken", "Token state is $status")
        when (status) {
            // we are sure token synchronization process is interrupted, so we must run it now
            FcmTokenStatus.SYNCING -> {
                Mlog.info(
                    "FcmToken",
                    "Previous registration was not completed, performing registration"
                )
                manager.taskScheduler.scheduleTask(
                    options = FcmTokenRegistrationTask.OneTimeOptions(),
                    data = taskDataOf("cause" to "init")
                )
            }
            // With no token yet, registration repeats periodically instead of running once; every
            // other status falls into the empty branch.
            FcmTokenStatus.NO_TOKEN -> manager.taskScheduler.schedulePeriodicTask(
                options = FcmTokenRegistrationTask.PeriodicOptions(),
                data = taskDataOf("cause" to "init")
            )
            else -> {}
        }
    }
}
