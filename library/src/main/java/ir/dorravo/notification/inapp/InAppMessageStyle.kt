/*
 * Carries optional margin flags parsed by Moshi from the message's styles object; a null means the
 * JSON left that flag out.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppMessageStyle(
    /**
     * If true, no height margin is applied
     * */
    @Json(name = "remove_height_margin") val removeHeightMargin: Boolean? = null,

    /**
     * If true, no width margin is applied
     * */
    @Json(name = "remove_width_margin") val removeWidthMargin: Boolean? = null
)
