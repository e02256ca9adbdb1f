/*
 * Options of a task that runs once; existingWorkPolicy says what a new schedule does to pending
 * work with the same taskId.
 */
package ir.dorravo.internal.task

import androidx.work.ExistingWorkPolicy

abstract class OneTimeTaskOptions : TaskOptions() {
    open fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.KEEP
}
