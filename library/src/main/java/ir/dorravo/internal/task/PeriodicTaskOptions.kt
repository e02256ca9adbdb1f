/*
 * Options of a task that repeats every repeatInterval, within flexibilityTime at the end of each
 * interval when one is given.
 */
package ir.dorravo.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.dorravo.utils.common.Time

abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun repeatInterval(): Time
    open fun flexibilityTime(): Time? = null
    open fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
}
