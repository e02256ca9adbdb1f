/*
 * Hands a push token to two optional modules by calling their static setters through reflection.
 * Each attempt runs on its own, and its failure is only logged.
 */
package ir.dorravo.notification.fcm

import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.Reflection

object FcmTokenRegistrar {

    /**
     * Passes the token to the attribution and analytics modules through reflection,
     * so neither module has to be present at compile time.
     */
    fun registerFcmToken(fcmToken: String) {
        // Any exception thrown here is caught, so a failed attribution call cannot stop the
        // analytics call below.
        runCatching {
            Reflection.invokeStaticMethod(
                "ir.dorravo.attribution.MetrixAttribution",
                "setPushToken",
                arrayOf(String::class.java),
                arrayOf(fcmToken)
            )
        }.onSuccess {
            Mlog.info("FcmToken", "Attribution Registration done")
        }.exceptionOrNull()?.let {
            Mlog.warn("FcmToken", "Attribution Registration failed", it)
        }
        runCatching {
            // The escaped dollar sign gives the binary name of the nested User class inside
            // MetrixAnalytics.
            Reflection.invokeStaticMethod(
                "ir.dorravo.analytics.MetrixAnalytics\$User",
                "setFcmToken",
                arrayOf(String::class.java),
                arrayOf(fcmToken)
            )
        }.onSuccess {
            Mlog.info("FcmToken", "Analytics Registration done")
        }.exceptionOrNull()?.let {
            Mlog.warn("FcmToken", "Analytics Registration failed", it)
        }
    }

}
