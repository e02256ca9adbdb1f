/*
 * Robolectric tests for the FCM part of startup. They cover the Firebase app built from the host's
 * string resources, the token registration event and the sync status kept in the token store, the
 * failure when those strings are absent, and where a new token is forwarded. The test server
 * records each /events request and can be made to answer with an error, which keeps the status at
 * SYNCING. awaitUntil polls until the store reaches SYNCED. NoFirebaseStringsApplication hides the
 * four Firebase resource names, so initialization finds none of them.
 */
package ir.dorravo.notification.fcm

import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import ir.dorravo.analytics.MetrixAnalytics
import ir.dorravo.attribution.MetrixAttribution
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.NotificationInitializer
import ir.dorravo.notification.NotificationManifestException
import ir.dorravo.notification.TestApplication
import ir.dorravo.notification.TestSupport
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messaging.fcm.FcmServiceManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStatus
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FcmTokenTest {

    @Test
    fun startSetsUpFirebaseAndRegistersTheTokenUntilSynced() {
        TestSupport.await()
        val firebaseApp = FcmServiceManager_Provider.get().firebaseApp
        // The expected project and application ids are the test app's own configured values.
        assertEquals("notification-test", firebaseApp!!.options.projectId)
        assertEquals("1:123456789012:android:0123456789abcdef", firebaseApp.options.applicationId)

        val store = FcmTokenStore_Provider.get()
        val token = store.token
        assertNotNull(token)
        // Syncing finishes asynchronously after the server accepts the event, so the status is
        // polled instead of read once.
        assertTrue(TestSupport.awaitUntil { store.tokenStatus == FcmTokenStatus.SYNCED })
        val registrations = TestSupport.server.requestsTo("/events").filter { "fcmTokenRegistration" in it.body }
        assertTrue(registrations.isNotEmpty())
        // Every registration event sent must carry the token the store now holds.
        assertTrue(registrations.all { token!! in it.body })
        // The status fetched from storage agrees with the in-memory one.
        assertEquals(FcmTokenStatus.SYNCED, store.fetchTokenStatus().blockingGet())
    }

    @Test
    fun registrationRefusedByTheServerStaysSyncingAndIsSentAgainAtTheNextStart() {
        // Set before startup so the first registration is refused; the status then stays SYNCING
        // and does not drop back.
        TestSupport.server.serve("/events", "{}", status = 500)
        TestSupport.await()
        val store = FcmTokenStore_Provider.get()
        assertTrue(TestSupport.server.requestsTo("/events").any { "fcmTokenRegistration" in it.body })
        assertEquals(FcmTokenStatus.SYNCING, store.tokenStatus)

        TestSupport.server.serve("/events", "{}")
        // With the server answering normally again, refresh re-sends the registration, as the next
        // start would.
        FcmTokenManager_Provider.get().refresh()
        assertTrue(TestSupport.awaitUntil { store.tokenStatus == FcmTokenStatus.SYNCED })
    }

    @Test
    @Config(application = NoFirebaseStringsApplication::class)
    fun withoutTheFirebaseStringsPreInitializeThrowsAndNothingIsRegistered() {
        TestSupport.await()
        // Startup logged the missing values and never registered the component.
        assertNull(MetrixInternals.getComponent(NotificationComponent::class.java))
        assertTrue(ShadowLog.getLogs().any { "Unable to retrieve FCM initialization values" in it.msg })

        // A direct call to preInitialize throws, and it still registers nothing.
        assertThrows(NotificationManifestException::class.java) {
            NotificationInitializer().preInitialize(ApplicationProvider.getApplicationContext())
        }
        assertNull(MetrixInternals.getComponent(NotificationComponent::class.java))
    }

    @Test
    fun newTokenGoesToTheAnalyticsAndAttributionModules() {
        TestSupport.await()
        // Built and created through Robolectric, so the service's onCreate has run before
        // onNewToken.
        val service = Robolectric.buildService(MetrixFirebaseMessagingService::class.java).create().get()

        service.onNewToken("new-token")

        assertEquals("new-token", MetrixAnalytics.User.receivedToken)
        assertEquals("new-token", MetrixAttribution.receivedToken)
    }
}

/**
 * The host app without google-services.json: none of the four Firebase strings can be found.
 */
class NoFirebaseStringsApplication : TestApplication() {
    /**
     * The resource names google-services.json would supply; getIdentifier answers 0 for each of
     * them.
     */
    private val firebaseStrings = setOf("google_api_key", "gcm_defaultSenderId", "project_id", "google_app_id")
    /**
     * Created on the first getResources call and then reused, so every caller gets the same
     * wrapper.
     */
    private var resourcesWithoutFirebase: Resources? = null

    override fun getResources(): Resources {
        val base = super.getResources()
        // Shares the base assets, display metrics and configuration; only the identifier lookup
        // changes.
        return resourcesWithoutFirebase ?: object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // 0 is Android's value for a resource that was not found; every other name is resolved
            // by the base Resources.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int =
                if (name in firebaseStrings) 0 else base.getIdentifier(name, defType, defPackage)
        }.also { resourcesWithoutFirebase = it }
    }
}
