/*
 * A WorkManager worker that runs its perform on the cpu executor and ends with what perform
 * reports through its TaskResult. A retry beyond the options' attempt count, or an exception
 * thrown by perform, ends the work as failed.
 */
package ir.dorravo.internal.task

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog

abstract class MetrixTask(
    private val name: String,
    context: Context,
    workerParameters: WorkerParameters,
) : ListenableWorker(context, workerParameters) {

    abstract fun perform(result: TaskResult)

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        val maxAttempts = inputData.getInt(TaskScheduler.DATA_MAX_ATTEMPTS, -1)
        val taskResult = TaskResult { result ->
            if (result is Result.Retry && maxAttempts in 0..runAttemptCount + 1) {
                Mlog.warn("Task", "Task $name failed after $maxAttempts attempts")
                future.set(Result.failure())
            } else {
                future.set(result)
            }
        }
        cpuExecutor {
            try {
                perform(taskResult)
            } catch (e: Exception) {
                Mlog.error("Task", "Task $name failed", e)
                future.set(Result.failure())
            }
        }
        return future
    }
}
