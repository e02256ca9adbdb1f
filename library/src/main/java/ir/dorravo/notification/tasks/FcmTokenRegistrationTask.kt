/*
 * A WorkManager task that keeps working on FCM token registration until the stored token status
 * reads SYNCED. perform checks the executor and the component, injects its two dependencies and
 * then reads the token status. A synced token ends the work; any other status asks the token
 * manager to register and refresh, and then requests a retry. OneTimeOptions and PeriodicOptions
 * schedule the same task once or daily, and both read the same backoff settings from the
 * notification config.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messaging.fcm.FcmTokenManager
import ir.dorravo.notification.messaging.fcm.FcmTokenStatus
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.assertCpuExecutor
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.hours
import ir.dorravo.utils.common.millis
import ir.dorravo.utils.common.seconds
import kotlin.reflect.KClass

internal class FcmTokenRegistrationTask(context: Context, workerParameters: WorkerParameters) :
    RegistrationTask("FcmTokenRegistration", context, workerParameters) {

    val fcmTokenManager: FcmTokenManager get() = registrationManager

    override fun perform(result: TaskResult) {
        assertCpuExecutor()

        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")

        // This must run before the status fetch below, because fcmTokenStore and fcmTokenManager
        // are lateinit and only this injector sets them.
        FcmTokenRegistrationTask_FieldsInjector.injectFields(this)

        // This is the cause given by whoever scheduled the work; when it is missing, an empty
        // string is forwarded instead of null.
        val registrationCause = inputData.getString(DATA_REGISTRATION_CAUSE) ?: ""
        fcmTokenStore.fetchTokenStatus()
            .map { status ->
                runCatching {
                    // Success stops WorkManager from rerunning the task. Any other status leads to
                    // retry, so the task repeats with backoff until the token becomes SYNCED.
                    if (status == FcmTokenStatus.SYNCED) {
                        result.success()
                    } else {
                        // Registration is requested before the refresh, and the retry is reported
                        // whether or not either call finishes its work; a call that throws also
                        // leads to retry.
                        fcmTokenManager.requestTokenRegistration(registrationCause)
                        fcmTokenManager.refreshToken()
                        result.retry()
                    }
                }.onFailure {
                    Mlog.warn("FCM", "The FCM token registration has been failed", it)
                    result.retry()
                }
            }
            .subscribe()
    }

    companion object {
        const val DATA_REGISTRATION_CAUSE = "cause"
    }

    class OneTimeOptions : NotificationOneTimeTaskOption() {
        override fun taskId(): String = "metrix_fcm_token_registration_one_time"
        override fun task(): KClass<out MetrixTask> = FcmTokenRegistrationTask::class
        override fun networkType(): NetworkType = NetworkType.CONNECTED

        /**
         * With REPLACE, scheduling again cancels any pending one-time run and starts a new one
         * with the newer cause.
         */
        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        /**
         * The backoff policy comes from the config key registration_backoff_policy and is
         * exponential when the key is unset.
         */
        override fun backoffPolicy(): BackoffPolicy =
            notificationConfig.storedObject(
                "registration_backoff_policy", BackoffPolicy.EXPONENTIAL, BackoffPolicy::class.java
            ).get()
        override fun backoffDelay(): Time =
            notificationConfig.storedLong("registration_backoff_delay", -1).get().let {
                // The default of -1 marks an unset delay. A negative value gives 30 seconds, while
                // a stored 5000 gives 5000 milliseconds.
                if (it < 0) 30L.seconds() else it.millis()
            }
    }

    class PeriodicOptions : NotificationPeriodicTaskOptions() {
        override fun taskId(): String = "metrix_fcm_token_registration_periodic"
        override fun task(): KClass<out MetrixTask> = FcmTokenRegistrationTask::class
        override fun networkType(): NetworkType = NetworkType.CONNECTED

        /**
         * With REPLACE, a new schedule overrides an existing periodic run with the same task id.
         */
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.REPLACE
        override fun backoffPolicy(): BackoffPolicy =
            notificationConfig.storedObject(
                "registration_backoff_policy", BackoffPolicy.EXPONENTIAL, BackoffPolicy::class.java
            ).get()
        override fun backoffDelay(): Time =
            notificationConfig.storedLong("registration_backoff_delay", -1).get().let {
                if (it < 0) 30L.seconds() else it.millis()
            }

        /**
         * The task runs once a day within a one-hour flex window, with a maximum attempt count of
         * 10, and uses the same backoff settings as the one-time task.
         */
        override fun repeatInterval(): Time = 1L.days()
        override fun flexibilityTime(): Time = 1L.hours()
        override fun maxAttemptsCount(): Int = 10
    }
}
