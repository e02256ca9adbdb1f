/*
 * Wraps another scheduler so that every worker it hands out is a NamedWorker carrying this
 * scheduler's name for error logging.
 */
package ir.dorravo.notification.internal

import io.reactivex.Scheduler

/**
 * A [Scheduler] whose workers report errors thrown by their tasks under the given name.
 */
internal class NamedScheduler(val name: String, val scheduler: Scheduler) : Scheduler() {
    override fun createWorker(): Scheduler.Worker = NamedWorker(name, scheduler.createWorker())
}
