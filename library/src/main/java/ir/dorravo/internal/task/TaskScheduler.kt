/*
 * Schedules MetrixTasks on WorkManager: as unique work when the options give a taskId, with the
 * options' network constraint, backoff and attempt count, the given input data and, for one-time
 * tasks, an optional delay before the first run.
 */
package ir.dorravo.internal.task

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import ir.dorravo.utils.common.Time
import java.util.concurrent.TimeUnit

class TaskScheduler(private val context: Context) {

    fun scheduleTask(options: OneTimeTaskOptions, data: Data? = null, initialDelay: Time? = null): Operation {
        val builder = OneTimeWorkRequest.Builder(options.task().java).configure(options, data)
        if (initialDelay != null) builder.setInitialDelay(initialDelay.toMillis(), TimeUnit.MILLISECONDS)
        val request = builder.build()
        val workManager = WorkManager.getInstance(context)
        val taskId = options.taskId()
        // Without a taskId every call enqueues a new, independent request, so repeated calls run
        // the work more than once; with one, existingWorkPolicy decides what happens to pending
        // work of that id.
        return if (taskId == null) workManager.enqueue(request)
        else workManager.enqueueUniqueWork(taskId, options.existingWorkPolicy(), request)
    }

    fun schedulePeriodicTask(options: PeriodicTaskOptions, data: Data? = null): Operation {
        val interval = options.repeatInterval().toMillis()
        val flex = options.flexibilityTime()
        // With a flex time the work may run only in the last flex of each interval, e.g. a
        // 60-minute interval with 15 minutes flex runs between minute 45 and 60.
        val builder = if (flex == null) PeriodicWorkRequest.Builder(options.task().java, interval, TimeUnit.MILLISECONDS)
        else PeriodicWorkRequest.Builder(options.task().java, interval, TimeUnit.MILLISECONDS, flex.toMillis(), TimeUnit.MILLISECONDS)
        val request = builder.configure(options, data).build()
        // Periodic work is always unique: without a taskId the worker class name is the id, so
        // scheduling the same task twice leaves one periodic work.
        val taskId = options.taskId() ?: options.task().java.name
        return WorkManager.getInstance(context).enqueueUniquePeriodicWork(taskId, options.existingWorkPolicy(), request)
    }

    private fun <B : WorkRequest.Builder<B, *>> B.configure(options: TaskOptions, data: Data?): B {
        setConstraints(Constraints.Builder().setRequiredNetworkType(options.networkType()).build())
        val backoffPolicy = options.backoffPolicy()
        val backoffDelay = options.backoffDelay()
        // Backoff is set only with a policy: a delay without a policy is ignored, and a policy
        // without a delay uses WorkManager's default delay.
        if (backoffPolicy != null) {
            val delayMillis = backoffDelay?.toMillis() ?: WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS
            setBackoffCriteria(backoffPolicy, delayMillis, TimeUnit.MILLISECONDS)
        }
        // The caller's data goes in first and the attempt count after it, so a caller key named
        // like DATA_MAX_ATTEMPTS is overwritten; MetrixTask reads it, -1 meaning no limit.
        setInputData(
            Data.Builder()
                .putAll(data ?: Data.EMPTY)
                .putInt(DATA_MAX_ATTEMPTS, options.maxAttemptsCount())
                .build()
        )
        // Tagging with the worker class name groups all work of one task class.
        addTag(options.task().java.name)
        return this
    }

    companion object {
        const val DATA_MAX_ATTEMPTS = "metrix_max_attempts"
    }
}
