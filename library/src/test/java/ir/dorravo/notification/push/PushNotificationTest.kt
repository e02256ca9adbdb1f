package ir.dorravo.notification.push

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.PowerManager
import android.text.format.DateUtils
import androidx.test.core.app.ApplicationProvider
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.receivers.BootCompletedIntentReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both posted and alarms are getters, so each read takes the shadow's current list.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    /**
     * Listener calls are appended in order; CopyOnWriteArrayList lets appends happen from any
     * thread while the test reads.
     */
    private val received = CopyOnWriteArrayList<NotificationData>()
    private val customContents = CopyOnWriteArrayList<Map<String, Any>>()

    @Before
    fun start() {
        TestSupport.await()
        MetrixNotification.setNotificationListener(object : MetrixNotificationListener {
            override fun onCustomContentNotification(customData: Map<String, Any>) { customContents += customData }
            override fun onNotification(notificationData: NotificationData) { received += notificationData }
            override fun onNotificationClick(notificationData: NotificationData) {}
            override fun onNotificationButtonClick(button: NotificationButtonData, notificationData: NotificationData) {}
            override fun onNotificationDismiss(notificationData: NotificationData) {}
        })
    }

    /**
     * The type becomes the data key (for example "1"); awaiting afterwards lets posting, storage
     * and events settle before the asserts run.
     */
    private fun push(type: Int, message: String) {
        MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "parcel", "$type" to message))
        TestSupport.await()
    }

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun metrixPushIsPostedWithItsTextsAndButtonsAndReachesTheListener() {
        // The buttons are given out of order: b2 has btn_order 2 and comes first.
        push(1, """{"track_id":"m1","title":"Hello","content":"Body","wake_screen":true,"buttons":[
            {"btn_id":"b2","btn_content":"No","btn_order":2},{"btn_id":"b1","btn_content":"Yes","btn_order":1}]}""")

        val notification = posted.single()
        assertEquals("Hello", title(notification))
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The posted actions follow btn_order, so Yes (1) comes before No (2).
        assertEquals(listOf("Yes", "No"), notification.actions.map { it.title.toString() })
        val data = received.single()
        assertEquals(listOf("m1", "Hello", "Body"), listOf(data.messageId, data.title, data.content))
        // The listener's data keeps the payload's order: b2, then b1.
        assertEquals(listOf("b2", "b1"), data.buttons.map { it.id })
        // Posting also sends a Published event that carries the track id.
        assertTrue(TestSupport.server.requestsTo("/events").any { it.body.contains("Published") && it.body.contains("m1") })
        // wake_screen takes a wake lock that turns the screen on.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        // The flags are read by reflection; masking with 0xffff keeps the lock level and drops
        // high flags such as ACQUIRE_CAUSES_WAKEUP.
        assertEquals(PowerManager.FULL_WAKE_LOCK, ReflectionHelpers.getField<Int>(wakeLock, "mFlags") and 0xffff)
    }

    @Test
    fun customContentReachesTheListener() {
        push(1, """{"track_id":"m2","custom_content":{"offer":"gold","level":3}}""")

        // The number 3 arrives as 3.0, so the parser reads JSON numbers as Double.
        assertEquals(mapOf("offer" to "gold", "level" to 3.0), customContents.single())
        // A message that has only custom_content goes to the listener and posts nothing.
        assertTrue(posted.isEmpty())
    }

    @Test
    fun nothingIsPostedWhileNotificationsAreDisabled() {
        MetrixNotification.disableNotifications()
        push(1, """{"track_id":"m3","title":"Hidden","content":"Body"}""")
        assertTrue(posted.isEmpty())

        MetrixNotification.enableNotifications()
        push(1, """{"track_id":"m4","title":"Shown","content":"Body"}""")
        // Only "Shown" appears: the message pushed while notifications were disabled is not posted
        // later, once they are enabled again.
        assertEquals(listOf("Shown"), posted.map { title(it) })
    }

    /** Fires the alarm the library set for a scheduled message, as AlarmManager would. */
    private fun fireAlarm() {
        // single also asserts that exactly one alarm is pending.
        val alarm = alarms.single()
        ScheduledNotificationReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        TestSupport.await()
    }

    /**
     * An hour ahead, so the alarm lies in the future and nothing is posted at once.
     */
    private val inAnHour get() = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS

    @Test
    fun scheduledMessageIsPostedWhenItsAlarmGoesOff() {
        val time = inAnHour
        // The part of the track_id after # (w5) is the storage key; the cancel test removes w6 by
        // that id.
        push(1, """{"track_id":"m5#w5","title":"Later","content":"Body","scheduled_time":$time}""")
        assertTrue(posted.isEmpty())
        // The alarm fires at exactly the given scheduled_time.
        assertEquals(time, alarms.single().triggerAtMs)

        fireAlarm()
        assertEquals(listOf("Later"), posted.map { title(it) })
        // Once posted, the scheduled message is removed from storage.
        assertTrue(NotificationStorage_Provider.get().messages.isEmpty())
    }

    @Test
    fun cancelMessageCancelsTheScheduledOne() {
        push(1, """{"track_id":"m6#w6","title":"Later","content":"Body","scheduled_time":$inAnHour}""")
        assertEquals(1, alarms.size)

        // A type 2 message with id w6 removes both the alarm and the stored entry.
        push(2, """{"id":"w6"}""")
        assertTrue(alarms.isEmpty())
        assertNull(NotificationStorage_Provider.get().messages["w6"])
    }

    @Test
    fun bootSchedulesTheStoredNotificationsAgain() {
        val time = inAnHour
        push(1, """{"track_id":"m7#w7","title":"Later","content":"Body","scheduled_time":$time}""")
        // A reboot loses every alarm
        app.getSystemService(AlarmManager::class.java)!!.cancel(alarms.single().operation!!)

        BootCompletedIntentReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        TestSupport.await()
        // The boot receiver rebuilds the alarm from storage with the original trigger time.
        assertEquals(time, alarms.single().triggerAtMs)
        fireAlarm()
        assertEquals(listOf("Later"), posted.map { title(it) })
    }

    @Test
    fun imageThatCannotBeFetchedIsLeftOutAfterItsAttemptLimit() {
        // The image path answers 404 with an empty body.
        TestSupport.server.serve("/missing.png", "", status = 404)
        push(1, """{"track_id":"m8","title":"Picture","content":"Body","image":"${TestSupport.server.url}/missing.png"}""")

        val notification = posted.single()
        assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE))
        // IMAGE allows 5 attempts, each fetching the image up to 3 times
        assertEquals(15, TestSupport.server.requestsTo("/missing.png").size)

        // A config update sets the step's limit to one attempt.
        push(3, """{"update":{"notif_build_step_max_attempts_\"image\"":"1"}}""")
        push(1, """{"track_id":"m9","title":"Picture 2","content":"Body","image":"${TestSupport.server.url}/missing.png"}""")
        // 18 is 15 plus 1 attempt × 3 fetches, once the image step is limited to one attempt.
        assertEquals(18, TestSupport.server.requestsTo("/missing.png").size)
    }
}
