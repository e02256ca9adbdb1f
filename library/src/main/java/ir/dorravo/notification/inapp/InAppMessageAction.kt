/*
 * Holds one in-app message action read by Moshi from the keys id, close and action; any missing
 * key keeps its default.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actions.Action

@JsonClass(generateAdapter = true)
data class InAppMessageAction(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "close")
    val closing: Boolean = false,
    @Json(name = "action")
    val action: Action? = null
)
