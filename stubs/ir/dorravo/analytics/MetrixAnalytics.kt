/*
 * Stand-in for the analytics module, which the library calls by reflection when an app has it:
 * FcmTokenUpdater hands it the FCM token (MetrixAnalytics$User.setFcmToken) and an in-app page's
 * send_event a new event (newEvent). It keeps what it was given.
 */
package ir.dorravo.analytics

import java.util.concurrent.CopyOnWriteArrayList

object MetrixAnalytics {
    /** Each event's slug with its attributes, in the order they came. */
    val events = CopyOnWriteArrayList<Pair<String, Map<String, Any?>?>>()

    @JvmStatic
    fun newEvent(slug: String, attributes: Map<String, Any?>?) {
        events += slug to attributes
    }

    object User {
        var receivedToken: String? = null

        @JvmStatic
        fun setFcmToken(token: String) {
            receivedToken = token
        }
    }
}
