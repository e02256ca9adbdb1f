/*
 * How a task's run ended; a task reports exactly one of these, now or later from another thread.
 */
package ir.dorravo.internal.task

import androidx.work.ListenableWorker

class TaskResult internal constructor(private val report: (ListenableWorker.Result) -> Unit) {
    fun success() = report(ListenableWorker.Result.success())
    fun retry() = report(ListenableWorker.Result.retry())
    fun failure() = report(ListenableWorker.Result.failure())
}
