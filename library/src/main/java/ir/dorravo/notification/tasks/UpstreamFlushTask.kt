/*
 * The upstream flush that internal.NotificationInitializer schedules at start. The core's courier
 * posts each upstream message as soon as it is made, so no message waits for a flush and a run only
 * reports success.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult

internal class UpstreamFlushTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("UpstreamFlush", context, workerParameters) {

    override fun perform(result: TaskResult) {
        result.success()
    }

    class Options : OneTimeTaskOptions() {
        override fun task() = UpstreamFlushTask::class
        override fun taskId() = "metrix_upstream_flush"
    }
}
