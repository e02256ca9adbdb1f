/*
 * The start: boots the library in its host (Robolectric) as an app would — its manifest, its init
 * provider, the app's four Firebase strings and the server setting pointing at the server stand-in
 * (TestApplication) — hands it the FCM data payload read from the JSON file named by -Dpayload, and
 * prints the notifications posted, what the server stand-in received and the token that the analytics
 * and attribution stand-ins got. The README gives the command.
 */
package ir.dorravo.notification

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import ir.dorravo.analytics.MetrixAnalytics
import ir.dorravo.attribution.MetrixAttribution
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        TestSupport.await()
        val json = JSONObject(File(System.getProperty("payload") ?: error("name the payload file: -Dpayload=FILE")).readText())
        val payload = json.keys().asSequence().associateWith { json.getString(it) }
        println("metrix payload handled: " + MetrixNotification.onMessageReceived(payload))
        TestSupport.await()
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(NotificationManager::class.java)
        shadowOf(manager).allNotifications.forEach {
            println("posted: title=${it.extras.getCharSequence(Notification.EXTRA_TITLE)} " +
                "text=${it.extras.getCharSequence(Notification.EXTRA_TEXT)} channel=${it.channelId} " +
                "buttons=${it.actions?.map { action -> action.title }}")
        }
        TestSupport.server.requests.forEach { println("server received: ${it.method} ${it.path} ${it.body}") }
        println("token to analytics: ${MetrixAnalytics.User.receivedToken}, to attribution: ${MetrixAttribution.receivedToken}")
    }
}
