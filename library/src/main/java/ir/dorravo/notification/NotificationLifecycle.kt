/*
 * Turns lifecycle events into Rx streams: ON_START and ON_STOP push true and false into
 * stateRelay, and foregroundStates emits only when the state changes to true. Each change to false
 * pushes true into backgroundRelay, and backgroundStates emits those values, delivered on
 * SchedulerHolder's scheduler.
 */
package ir.dorravo.notification

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import ir.dorravo.notification.internal.SchedulerHolder
import com.jakewharton.rxrelay2.BehaviorRelay

class NotificationLifecycle : LifecycleObserver {

    val stateRelay = BehaviorRelay.create<Boolean>()
    val backgroundRelay = BehaviorRelay.create<Boolean>()
    // One-off signals: boot completed (BootCompletedAction), WorkManager ready, and the two init passes.
    val bootCompleted = BehaviorRelay.create<Boolean>()
    val workManagerReady = BehaviorRelay.create<Boolean>()
    val preInitialized = BehaviorRelay.create<Boolean>()
    val postInitialized = BehaviorRelay.create<Boolean>()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun moveToForeground() {
        stateRelay.accept(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun moveToBackground() {
        stateRelay.accept(false)
    }

    /**
     * The sequence true, true, false, true emits twice.
     */
    val foregroundStates: Observable<Boolean> = stateRelay.distinctUntilChanged().filter { it }
    val backgroundStates: Observable<Boolean> = backgroundRelay.observeOn(SchedulerHolder.scheduler).filter { it }

    init {
        stateRelay.distinctUntilChanged().filter { !it }.map { true }.subscribe(backgroundRelay)
    }
}
