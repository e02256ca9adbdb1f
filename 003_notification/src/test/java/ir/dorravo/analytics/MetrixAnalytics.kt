/*
 * Test stand-in for the analytics module at the name FcmTokenUpdater calls by reflection
 * (ir.dorravo.analytics.MetrixAnalytics$User.setFcmToken); it keeps the token it was given.
 */
package ir.dorravo.analytics

object MetrixAnalytics {
    object User {
        var receivedToken: String? = null

        @JvmStatic
        fun setFcmToken(token: String) {
            receivedToken = token
        }
    }
}
