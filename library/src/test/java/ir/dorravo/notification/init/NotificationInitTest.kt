/*
 * Robolectric tests for notification startup and settings: the default channel, the
 * process-lifecycle observer, notifications held until the app is opened, the permission prompt
 * and its settings fallback, and the settings calls with and without a registered component. The
 * prompt's flags and the activity listeners are static, so they are reset before each test. Timed
 * behaviour is driven by putting a TestScheduler in place of RxJava's computation scheduler.
 * System effects are read from Robolectric shadows of the NotificationManager and of started
 * activities.
 */
package ir.dorravo.notification.init

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.notification.AppManifest_Provider
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.NotificationInitializer
import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.prompt.MetrixPermissionsActivity
import ir.dorravo.notification.prompt.NotificationPermissionPrompt
import ir.dorravo.notification.push.NotificationStorage_Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationInitTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    // Started activities are recorded app-wide; the system's permission dialog is one of them.
    private val app = shadowOf(context as Application)
    /**
     * The !! fails the test at once if the service is missing.
     */
    private val notificationManager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!

    @Before
    fun forgetStaticState() {
        // The prompt's state and the activity listeners are static and outlive a test's app.
        InAppMessageLifecycle.activityListeners.clear()
        MetrixPermissionsActivity.waiting = false
        MetrixPermissionsActivity.fallbackToSettings = false
    }

    @Test
    fun appStartCreatesTheDefaultChannelAndFollowsTheForeground() {
        TestSupport.await()
        // Startup alone must create the default channel.
        assertNotNull(notificationManager.getNotificationChannel(DEFAULT_CHANNEL))

        // The process lifecycle (what ProcessLifecycleOwner reports for the app's activities)
        // reaches the library's observer.
        val lifecycle = NotificationLifecycle_Provider.get()
        // Subscribed before any event, so every emission from here on is recorded.
        val backgrounds = lifecycle.backgroundStates.test()
        // Cast so the test can send lifecycle events directly.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals(true, lifecycle.stateRelay.value)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(false, lifecycle.stateRelay.value)
        TestSupport.await()
        // One emission, true, for the single move to background; moving to the foreground emitted
        // nothing here.
        assertEquals(listOf(true), backgrounds.values())
    }

    @Test
    fun aNotificationHeldUntilTheAppIsOpenedIsShownOnce15SecondsAfterTheForeground() {
        // The 15 s wait runs on RxJava's computation scheduler, here a clock the test moves.
        val clock = TestScheduler()
        // Installed before startup, so code that looks up the computation scheduler during the
        // test gets the clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            TestSupport.await()
            // The message carries a delay_until value that holds it until the app is opened.
            MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "p1",
                "1" to """{"track_id":"held","title":"Hi","content":"Later","delay_until":"open_app"}"""))
            TestSupport.await()
            val posted = shadowOf(notificationManager)
            val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
            // Stop and then start give a fresh move to the foreground, which begins the 15 s wait.
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            // At 14 s nothing is posted; the one second more reaches 15 s, and exactly one
            // notification appears.
            clock.advanceTimeBy(14, TimeUnit.SECONDS)
            TestSupport.await()
            assertEquals(0, posted.size())
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            TestSupport.await()
            assertEquals(1, posted.size())
            // Shown once: the next foreground finds nothing held.
            assertTrue(NotificationStorage_Provider.get().delayedMessages.isEmpty())
        } finally {
            // Restored in finally so later tests get the real scheduler even when an assertion
            // fails.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun withNotificationsOffThePermissionIsAskedOnTheCurrentActivityAndRecorded() {
        // Disabled before startup, so the first activity shown is expected to trigger the prompt.
        shadowOf(notificationManager).setNotificationsEnabled(false)
        TestSupport.await()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestSupport.await()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(MetrixPermissionsActivity::class.java.name, started.component?.className)
        // Built from the started intent, so the prompt sees the same extras.
        val prompt = Robolectric.buildActivity(MetrixPermissionsActivity::class.java, started).setup().get()
        val request = shadowOf(prompt).lastRequestedPermission
        // Cleared so later nextStartedActivity checks see only new starts.
        app.clearNextStartedActivities()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        // A BehaviorRelay replays the last answer (an earlier test's) first.
        val answers = NotificationPermissionPrompt.permissionRequests.test()
        // Values already replayed are counted and skipped, so only this answer is compared.
        val before = answers.valueCount()
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(true), answers.values().drop(before))
        // After the answer the prompt finishes and clears its waiting flag.
        assertTrue(prompt.isFinishing)
        assertFalse(MetrixPermissionsActivity.waiting)
        // Answered once: a later activity is not asked again.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A later activity starts nothing.
        assertNull(shadowOf(next).nextStartedActivity)
    }

    @Test
    fun aDenialOpensTheNotificationSettingsOnlyWithFallbackToSettings() {
        TestSupport.await()
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

        val answers = NotificationPermissionPrompt.permissionRequests.test()
        val before = answers.valueCount()
        val plain = Robolectric.buildActivity(MetrixPermissionsActivity::class.java).setup().get()
        app.clearNextStartedActivities()
        // The request code 1 is passed as is; without the fallback flag a denial starts no
        // activity.
        plain.onRequestPermissionsResult(1, permissions, denied)
        assertNull(shadowOf(plain).nextStartedActivity)

        MetrixPermissionsActivity.fallbackToSettings = true
        val withFallback = Robolectric.buildActivity(MetrixPermissionsActivity::class.java).setup().get()
        app.clearNextStartedActivities()
        withFallback.onRequestPermissionsResult(1, permissions, denied)
        // Both denials are published as false, whichever path followed.
        assertEquals(listOf(false, false), answers.values().drop(before))
        val settings = shadowOf(withFallback).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        // The settings screen is opened for this app's own package.
        assertEquals(context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun settingsCallsDoWhatTheySayAndStrictOnesThrowWithoutTheComponent() {
        TestSupport.await()
        // Deleted so the call below must recreate it.
        notificationManager.deleteNotificationChannel(DEFAULT_CHANNEL)
        MetrixNotification.createNotificationDefaultChannel()
        assertNotNull(notificationManager.getNotificationChannel(DEFAULT_CHANNEL))

        assertTrue(MetrixNotification.isNotificationEnable())
        MetrixNotification.disableNotifications()
        assertFalse(MetrixNotification.isNotificationEnable())
        MetrixNotification.enableNotifications()
        assertTrue(MetrixNotification.isNotificationEnable())
        MetrixNotification.disableCustomSound()
        assertFalse(MetrixNotification.isCustomSoundEnable())
        MetrixNotification.enableCustomSound()
        assertTrue(MetrixNotification.isCustomSoundEnable())

        // Drops every registered component. Each strict call below then fails with a
        // NullPointerException.
        MetrixInternals.clear()
        listOf<() -> Unit>(
            { MetrixNotification.createNotificationDefaultChannel() },
            { MetrixNotification.enableNotifications() },
            { MetrixNotification.disableNotifications() },
            { MetrixNotification.isNotificationEnable() },
            { MetrixNotification.enableCustomSound() },
            { MetrixNotification.disableCustomSound() },
            { MetrixNotification.isCustomSoundEnable() },
            { MetrixNotification.setNotificationListener(null) },
        ).forEach { call -> assertThrows(NullPointerException::class.java) { call() } }
        // The lenient calls answer their defaults instead.
        assertFalse(MetrixNotification.isInitialized())
        assertTrue(MetrixNotification.isInAppMessagingPaused())
        // Without a component, a message is not handled.
        assertFalse(MetrixNotification.onMessageReceived(mapOf("courier" to "metrix")))

        // A start whose preInitialize stopped (no FCM strings) goes no further in postInitialize.
        AppManifest_Provider.get().fcmApiKey = null
        // Cleared so the check below sees only what postInitialize and the work after it logged.
        ShadowLog.clear()
        assertThrows(ComponentNotAvailableException::class.java) { NotificationInitializer().postInitialize(context) }
        TestSupport.await()
        assertTrue(ShadowLog.getLogsForTag("MetrixNotification").isEmpty())
    }

    private companion object {
        /**
         * The channel id startup creates; the settings test deletes it and expects it to be
         * recreated.
         */
        const val DEFAULT_CHANNEL = "__metrix_notif_channel_id"
    }
}
