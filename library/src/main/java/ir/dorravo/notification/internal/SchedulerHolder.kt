/*
 * Holds the scheduler the notification streams observe on. It runs their work on the cpu
 * executor's one thread, in arrival order, and its workers log what a task throws under the name
 * Notification.
 */
package ir.dorravo.notification.internal

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import ir.dorravo.internal.cpuExecutorService

internal object SchedulerHolder {
    val scheduler: Scheduler = NamedScheduler("Notification", Schedulers.from(cpuExecutorService))
}
