/*
 * Robolectric tests for the core services the notification module builds on: startup and its
 * completion listener, a stored map with a retention time, the WorkManager-backed task scheduler,
 * and the courier that sends upstream messages to the test server. Each test first waits through
 * TestSupport.await() so startup work has finished before anything is checked. RetryOnceTask is
 * the worker the scheduling tests enqueue. It reports its run count and input through
 * companion-object fields, which those tests zero before scheduling.
 */
package ir.dorravo.notification.core

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.BackoffPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.MessageCourier_Provider
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.taskDataOf
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.utils.common.millis
import ir.dorravo.utils.common.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * Looked up on each access rather than held in a field, so it reflects whatever component is
     * registered at that moment; the !! makes a missing component fail the test at once.
     */
    private val core get() = MetrixInternals.getComponent(CoreComponent::class.java)!!

    @Before
    fun startApp() = TestSupport.await()

    @Test
    fun appStartInitializesNotificationAndRunsCompleteListenerOnUiThread() {
        assertTrue(MetrixNotification.isInitialized())
        var ranOnMain = false
        // The listener is set after startup has already finished, yet the test expects it to fire,
        // and to fire on the main looper.
        MetrixNotification.setInitializationCompleteListener { ranOnMain = Looper.myLooper() == Looper.getMainLooper() }
        // Lets queued work run, including any listener call posted to the main thread, before
        // ranOnMain is read.
        TestSupport.await()
        assertTrue(ranOnMain)
    }

    @Test
    fun storedMapKeepsEntriesAcrossRestartUntilRetentionPasses() {
        // Retention of 300 ms. A second map opened under the same name sees the entry, as a
        // restarted app would.
        val map = core.metrixStorage().createStoredMap("test_map", String::class.java, null, millis(300))
        map["a"] = "first"
        assertEquals("first", core.metrixStorage().createStoredMap("test_map", String::class.java, null, millis(300))["a"])
        // 400 ms is past the 300 ms retention, so both the old handle and a newly opened map must
        // report the entry gone.
        Thread.sleep(400)
        assertNull(map["a"])
        assertTrue(core.metrixStorage().createStoredMap("test_map", String::class.java, null, millis(300)).isEmpty())
    }

    @Test
    fun scheduledTaskRunsAndRetryIsRescheduledWithItsBackoff() {
        // runs is static and outlives a test, so it is zeroed here; the first run then asks for a
        // retry.
        RetryOnceTask.runs.set(0)
        // Five attempts are allowed, so the one retry is rescheduled instead of failing the work.
        core.taskScheduler().scheduleTask(RetryOnceTask.Options(5), taskDataOf("k" to "v"))
        TestSupport.await()
        assertEquals(1, RetryOnceTask.runs.get())
        assertEquals("v", RetryOnceTask.lastData)
        val info = workInfo()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
        // The backoff settings are read from the WorkSpec in WorkManager's own database.
        val spec = WorkManagerImpl.getInstance(ApplicationProvider.getApplicationContext())
            .workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        assertEquals(BackoffPolicy.LINEAR, spec.backoffPolicy)
        // Linear backoff waits backoffDelay × runAttemptCount: 10 s × 1 = 10 000 ms after the
        // period start.
        assertEquals(10_000L, spec.calculateNextRunTime() - spec.periodStartTime)
    }

    @Test
    fun retryOnLastAllowedAttemptFailsTheTask() {
        RetryOnceTask.runs.set(0)
        // With one allowed attempt, the first run is also the last, and its retry is expected to
        // fail the work.
        core.taskScheduler().scheduleTask(RetryOnceTask.Options(1))
        TestSupport.await()
        assertEquals(WorkInfo.State.FAILED, workInfo().state)
    }

    @Test
    fun registeredUpstreamEventReachesServerAndUnregisteredIsNotSent() {
        // TrackNotification is an upstream type the courier knows. Unregistered has no
        // registration and must never reach /events.
        MessageCourier_Provider.get().newMessage(TrackNotification("Click", "msg-1"), SendPriority.WHENEVER)
        MessageCourier_Provider.get().newMessage(Unregistered("x"), SendPriority.WHENEVER)
        TestSupport.await()
        val events = TestSupport.server.requestsTo("/events").map { it.body }
        // single() requires exactly one sent event to carry this track id.
        val click = events.single { "\"trackId\":\"msg-1\"" in it }
        assertTrue(click.contains("\"type\":\"trackPushNotification\""))
        assertTrue(click.contains("\"appId\":\"${TestSupport.APP_ID}\""))
        assertFalse(events.any { "\"value\":\"x\"" in it })
    }

    /**
     * Finds the work by its unique name; single() fails if the scheduler enqueued more than one
     * entry under it.
     */
    private fun workInfo(): WorkInfo =
        WorkManager.getInstance(ApplicationProvider.getApplicationContext<Context>())
            .getWorkInfosForUniqueWork(RetryOnceTask.ID).get().single()

    /**
     * An upstream message with no registration; its one field gives the test a value to search for
     * in sent bodies.
     */
    class Unregistered(val value: String)
}

/**
 * WorkManager creates this worker itself, so it passes its results back through companion fields.
 * The first run counted by runs returns retry; every later run returns success.
 */
class RetryOnceTask(context: Context, params: WorkerParameters) : MetrixTask("RetryOnce", context, params) {
    override fun perform(result: TaskResult) {
        lastData = inputData.getString("k")
        if (runs.incrementAndGet() == 1) result.retry() else result.success()
    }

    class Options(private val attempts: Int) : OneTimeTaskOptions() {
        override fun task() = RetryOnceTask::class
        override fun taskId() = ID
        override fun backoffPolicy() = BackoffPolicy.LINEAR
        override fun backoffDelay() = seconds(10)
        override fun maxAttemptsCount() = attempts
    }

    /**
     * Shared by every instance and every test; callers reset runs before they schedule.
     */
    companion object {
        const val ID = "test_retry_once"
        val runs = AtomicInteger()
        var lastData: String? = null
    }
}
