/*
 * System event named "fcmTokenRegistration" that registers the device's FCM token with the
 * server, with the cause that asked for it (for example "init").
 */
package ir.dorravo.notification.messaging.fcm

import com.squareup.moshi.Json
import ir.dorravo.internal.messaging.message.SystemEvent

internal data class FcmTokenRegistration(
    @Json(name = "token")
    val token: String,
    @Json(name = "cause")
    val cause: String
) : SystemEvent("fcmTokenRegistration")
