package ir.dorravo.notification.init

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.prompt.MetrixPermissionsActivity
import ir.dorravo.notification.prompt.NotificationPermissionPrompt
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationInitTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)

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
        assertNotNull(notificationManager.getNotificationChannel(DEFAULT_CHANNEL))

        val lifecycle = NotificationLifecycle_Provider.get()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        TestSupport.await()
        assertEquals(true, lifecycle.stateRelay.value)
        activity.pause().stop()
        // The process lifecycle reports the stop after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false, lifecycle.stateRelay.value)
        activity.destroy()
    }

    @Test
    fun withNotificationsOffThePermissionIsAskedOnTheCurrentActivityAndRecorded() {
        shadowOf(notificationManager).setNotificationsEnabled(false)
        TestSupport.await()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestSupport.await()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(MetrixPermissionsActivity::class.java.name, started.component?.className)
        val prompt = Robolectric.buildActivity(MetrixPermissionsActivity::class.java, started).setup().get()
        val request = shadowOf(prompt).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, NotificationPermissionPrompt.permissionRequests.value)
        assertTrue(prompt.isFinishing)
        assertFalse(MetrixPermissionsActivity.waiting)
        // Answered once: a later activity is not asked again.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertNull(shadowOf(next).nextStartedActivity)
    }

    @Test
    fun aDenialOpensTheNotificationSettingsOnlyWithFallbackToSettings() {
        TestSupport.await()
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

        val plain = Robolectric.buildActivity(MetrixPermissionsActivity::class.java).setup().get()
        plain.onRequestPermissionsResult(1, permissions, denied)
        assertEquals(false, NotificationPermissionPrompt.permissionRequests.value)
        assertNull(shadowOf(plain).nextStartedActivity)

        MetrixPermissionsActivity.fallbackToSettings = true
        val withFallback = Robolectric.buildActivity(MetrixPermissionsActivity::class.java).setup().get()
        withFallback.onRequestPermissionsResult(1, permissions, denied)
        val settings = shadowOf(withFallback).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun settingsCallsDoWhatTheySayAndStrictOnesThrowWithoutTheComponent() {
        TestSupport.await()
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
        assertFalse(MetrixNotification.onMessageReceived(mapOf("courier" to "metrix")))
    }

    private companion object {
        const val DEFAULT_CHANNEL = "__metrix_notif_channel_id"
    }
}
