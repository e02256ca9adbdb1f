/*
 * Forwards an FCM token to the analytics and attribution modules by calling their static setters
 * through reflection, without referencing their classes directly. Each call sits in its own
 * runCatching, so a missing class or a failing setter is only logged as a warning. It never stops
 * the other registration or reaches the caller.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.Reflection

internal object FcmTokenUpdater {

    fun registerPushToken(fcmToken: String) {
        /**
         * Sending FCM Token to Analytics
         */
        runCatching {
            // The escaped dollar sign addresses the nested User class by its binary name.
            Reflection.invokeStaticMethod(
                "ir.dorravo.analytics.MetrixAnalytics\$User",
                "setFcmToken",
                params = arrayOf(String::class.java),
                values = arrayOf(fcmToken)
            )
        }.onSuccess {
            Mlog.info("FcmToken", "Analytics Registration done")
        }.onFailure {
            Mlog.warn("FcmToken", "Analytics Registration failed", it)
        }

        /**
         * Sending FCM Token to Attribution
         */
        runCatching {
            Reflection.invokeStaticMethod(
                "ir.dorravo.attribution.MetrixAttribution",
                "setPushToken",
                params = arrayOf(String::class.java),
                values = arrayOf(fcmToken)
            )
        }.onSuccess {
            Mlog.info("FcmToken", "Attribution Registration done")
        }.onFailure {
            Mlog.warn("FcmToken", "Attribution Registration failed", it)
        }
    }
}
