/*
 * Runs on the main thread during postInitialize and adds the NotificationLifecycle observer to the
 * process lifecycle, which accepts observers only on the main thread.
 */
package ir.dorravo.notification

import androidx.lifecycle.ProcessLifecycleOwner

internal class UiPostTask(private val initializer: NotificationInitializer) : () -> Unit {
    override fun invoke() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(NotificationLifecycle_Provider.get())
    }
}
