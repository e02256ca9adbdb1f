/*
 * System event named "trackPushNotification" that reports an action on a notification. Its fields
 * are serialized as "action" and "trackId", plus the optional "data" map, which defaults to null.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
internal data class TrackNotification(
        @Json(name = "action")
        val name: String,
        @Json(name = "trackId")
        val messageId: String,
        @Json(name = "data")
        val data: Map<String, String>? = null
) : SystemEvent("trackPushNotification")
