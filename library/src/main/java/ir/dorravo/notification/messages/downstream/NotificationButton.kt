/*
 * Holds one notification button under its btn_ JSON keys; a missing btn_action or btn_order takes
 * NotificationMessage.defaultAction or 0, while the nullable strings stay null.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actions.Action

@JsonClass(generateAdapter = true)
class NotificationButton(
        @Json(name = "btn_id")
        val id: String?,

        @Json(name = "btn_action")
        val action: Action = NotificationMessage.defaultAction,

        @Json(name = "btn_content")
        val text: String?,

        @Json(name = "btn_icon")
        val icon: String?,

        @Json(name = "btn_order")
        val order: Int = 0
)
