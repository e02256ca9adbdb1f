package ir.dorravo.notification.intake

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import androidx.work.BackoffPolicy
import com.google.firebase.messaging.RemoteMessage
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.receivers.FCMBroadcastReceiver
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Pushes come in through the library's entry points, are read into messages by type and reach
 * their handlers (message types: 1 notification, 3 config update; any type for delivery).
 */
@RunWith(RobolectricTestRunner::class)
class PushIntakeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read fetches the current /events bodies; lambdas such as failed below
     * therefore see events that arrive while awaitUntil polls.
     */
    private val events get() = TestSupport.server.requestsTo("/events").map { it.body }

    @Before
    fun start() = TestSupport.await()

    @Test
    fun aPayloadOfAnotherCourierIsNotHandledAndPostsNothing() {
        // The courier is "other", so the library does not take the payload and returns false.
        val handled = MetrixNotification.onMessageReceived(
            mapOf("courier" to "other", "message_id" to "p0", "1" to """{"track_id":"m0","title":"Hi"}""")
        )
        TestSupport.await()

        assertFalse(handled)
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        // Neither the track id nor the parcel id appears in any event, so not even a parse failure
        // was reported for it.
        assertTrue(events.none { "\"m0\"" in it || "\"p0\"" in it })
        // The courier is compared without letter case.
        assertTrue(MetrixNotification.onMessageReceived(mapOf("courier" to "Metrix", "message_id" to "p1")))
    }

    @Test
    fun aMessageThatFailsToParseIsReportedParseFailedUnderItsId() {
        val data = Bundle().apply {
            putString("google.message_id", "parcel-7")
            putString("courier", "metrix")
            // The first entry has no track_id, so its failure can only be filed under the parcel
            // id, which comes from google.message_id; the second entry is expected to fail under
            // its own track id, m-8.
            putString("1", """[{"title":"no track id"},{"message_id":"m-8","track_id":"m-8","priority":"high"}]""")
        }
        Robolectric.buildService(MetrixFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(data))

        // An event counts as a failure report only if it carries both the trackId and the text
        // parse_failed.
        val failed = { id: String -> events.any { "\"trackId\":\"$id\"" in it && "parse_failed" in it } }
        assertTrue(TestSupport.awaitUntil { failed("parcel-7") && failed("m-8") })

        // Text that can't be read fails alone, under the parcel's id; the parcel's other message is shown.
        MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "p-cut",
            "1" to """{"track_id":"t2","title":"cut off""", "30" to """{"track_id":"good","title":"Neighbour","content":"x"}"""))
        val posted = { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications }
        assertTrue(TestSupport.awaitUntil { failed("p-cut") && posted().any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Neighbour" } })
    }

    @Test
    fun requestDeliverySendsDeliveryAndABadMessageDoesNotStopTheNextOne() {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").apply {
            putExtra("courier", "metrix")
            putExtra("message_id", "p2")
            // No parser takes type 99: delivery is asked for on any raw message.
            putExtra("99", """[{"request_delivery":true,"track_id":5},{"request_delivery":true,"track_id":"m2"}]""")
        }
        FCMBroadcastReceiver().onReceive(context, intent)

        assertTrue(TestSupport.awaitUntil { events.any { "\"trackId\":\"m2\"" in it } })
        val deliveries = events.filter { "\"action\":\"Delivery\"" in it }
        // There is exactly one Delivery event: the first entry, whose track_id is a number rather
        // than a string, sends none, yet the second entry still sends its delivery.
        assertEquals(1, deliveries.size)
        assertTrue("\"trackId\":\"m2\"" in deliveries[0])
    }

    @Test
    fun aConfigUpdateLandsInTheStoredConfigThatTasksRead() {
        // Config updates are stored in this preferences file, and the test reads it directly.
        val prefs = context.getSharedPreferences("notification_config_store", Context.MODE_PRIVATE)
        // commit writes synchronously, so old_key exists before the update arrives and its removal
        // can be observed.
        prefs.edit().putString("old_key", "x").commit()
        // update writes each key with its string value; remove deletes each listed key.
        val update = """{"update":{"registration_backoff_delay":"5000","registration_backoff_policy":"linear"},"remove":["old_key"]}"""

        assertTrue(MetrixNotification.onMessageReceived(mapOf("courier" to "metrix", "message_id" to "p3", "3" to update)))

        assertTrue(TestSupport.awaitUntil { prefs.getString("registration_backoff_delay", null) == "5000" && !prefs.contains("old_key") })
        // Built after the stored update, so the options read "5000" as a 5000 ms delay and
        // "linear" as BackoffPolicy.LINEAR.
        val options = FcmTokenRegistrationTask.PeriodicOptions()
        assertEquals(5000L, options.backoffDelay().toMillis())
        assertEquals(BackoffPolicy.LINEAR, options.backoffPolicy())
    }
}
