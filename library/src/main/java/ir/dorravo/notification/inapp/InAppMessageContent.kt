/*
 * Describes an in-app message as parsed by Moshi from JSON: the content address, an optional
 * margin style, the display duration and drag dismissal. It also has two mutable fields, display
 * location and page height, which start at their defaults.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppMessageContent(
    /**
     * Address of the message content
     * */
    @Json(name = "url") val url: String? = null,

    /**
     * Layout options of the message view
     * @see InAppMessageStyle
     * */
    @Json(name = "styles") val style: InAppMessageStyle? = null,

    /**
     * Display duration of the message
     * */
    @Json(name = "display_duration") val displayDuration: Long? = null,

    /**
     * If true, the message is dismissed by a vertical drag gesture
     * */
    @Json(name = "should_vertical_drag_dismiss") val dragToDismissEnabled: Boolean = false
) {

    var displayLocation = InAppMessagePosition.CENTER_MODAL
    var pageHeight = 0

    /**
     * Only an explicit true turns the width margin off; a null style or a null flag keeps it.
     */
    fun hasWidthMargin(): Boolean {
        return if (style?.removeWidthMargin == true) false else true
    }

}
