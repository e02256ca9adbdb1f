/*
 * Stand-in for the attribution module, which the library calls by reflection when an app has it:
 * FcmTokenUpdater and FcmTokenRegistrar hand it the FCM token (setPushToken). It keeps the token.
 */
package ir.dorravo.attribution

object MetrixAttribution {
    var receivedToken: String? = null

    @JvmStatic
    fun setPushToken(token: String) {
        receivedToken = token
    }
}
