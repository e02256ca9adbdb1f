/*
 * Hands scheduling, disposal and the disposed state to an inner worker. Its only change is to wrap
 * each task in a catch block tagged with this worker's name.
 */
package ir.dorravo.notification.internal

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.utils.MetrixNotificationUnhandledException
import java.util.concurrent.TimeUnit

internal class NamedWorker(val name: String, val worker: Scheduler.Worker) : Scheduler.Worker() {
    override fun isDisposed(): Boolean = worker.isDisposed

    override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
        // Errors thrown by the task are logged instead of being propagated
        return worker.schedule({
            try {
                run.run()
            } catch (e: Throwable) {
                // Catching Throwable covers Errors as well. The failure is wrapped in
                // MetrixNotificationUnhandledException, and the log message names the worker it
                // came from.
                Mlog.wtf("Unhandled error occurred in $name", MetrixNotificationUnhandledException(e))
            }
        }, delay, unit)
    }

    override fun dispose() = worker.dispose()
}
