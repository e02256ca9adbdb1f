/*
 * Holds an in-app message and a hand-written Moshi adapter that reads a loosely typed JSON map
 * into it and writes a smaller form back. fromJson reads the whole value as plain maps, lists and
 * primitives. It casts each field, builds an InAppMessageContent, sets its position from the
 * alignment name and attaches redisplay stats. Every other field keeps its constructor default.
 * toJson writes only the id, campaign id, url and redisplay stats. Alignment, duration and the
 * drag flag are therefore not written, so a write followed by a read brings back content without
 * them.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.inapp.InAppDisplayStats
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppMessagePosition
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import java.io.IOException

@JsonClass(generateAdapter = true)
internal data class InAppMessage(
    @Json(name = "track_id")
    val messageId: String,
    @Json(name = "campaignId")
    val campaignId: String,
    @Json(name = "content")
    val content: InAppMessageContent,
    @Json(name = "delay_until")
    val delayUntil: String? = null,
    @Json(name = "delay")
    @Millis
    val delay: Time? = null,
    @Json(name = "tag")
    val tag: String? = null,
    @Json(name = "preview")
    val isPreview: Boolean = false,
    @Json(name = "allow_multi_publish")
    val allowDuplicates: Boolean = false,
    @Json(name = "redisplay_stats")
    var redisplayStats: InAppDisplayStats = InAppDisplayStats(),
    @Json(name = "is_trigger_changed")
    var isTriggerChanged: Boolean = false,
    @Json(name = "is_displayed_in_session")
    var isDisplayedInSession: Boolean = false,
    @Json(name = "is_finished")
    val isFinished: Boolean = false,
    @Transient
    val triggers: ArrayList<ArrayList<Any>>? = null,
) {
    /**
     * Equality and hashing use only messageId, so two messages with the same track id count as one
     * in sets and map keys, even when their content or state differs.
     */
    override fun equals(other: Any?) = other is InAppMessage && this.messageId == other.messageId
    override fun hashCode() = messageId.hashCode()

    class InAppMessageParseException(e: IOException) : Exception("Error parsing inAppMessage", e)

    class Adapter(moshi: Moshi) : JsonAdapter<InAppMessage?>() {

        // nonNull makes this adapter throw on a null string instead of writing JSON null.
        val stringAdapter = moshi.adapter(String::class.java).nonNull()

        // An unknown name such as "LEFT" throws a RuntimeException, which the IOException catch in
        // fromJson does not wrap.
        private fun parseAlignment(alignmentString: String): InAppMessagePosition {
            return when (alignmentString) {
                "FULL_SCREEN" -> InAppMessagePosition.FULL_SCREEN
                "TOP" -> InAppMessagePosition.TOP_BANNER
                "BOTTOM" -> InAppMessagePosition.BOTTOM_BANNER
                "CENTER" -> InAppMessagePosition.CENTER_MODAL
                else -> throw RuntimeException("wrong alignment value")
            }
        }

        // JSON null becomes an empty map, which then fails at the non-null cast of "id".
        override fun fromJson(reader: JsonReader): InAppMessage? {
            return try {
                (reader.readJsonValue() ?: mapOf<String, Any>()).let { value ->
                    if (value is Map<*, *>) {
                        val id = value["id"] as String
                        val campaignId = value["campaignId"] as String
                        val url = value["url"] as String
                        // Moshi reads JSON numbers as Double, so 5000 arrives as 5000.0 and
                        // becomes 5000L, while 2.9 is cut down to 2.
                        val duration = (value["duration"] as Double?)?.toLong()
                        // If the flag is missing or null, it defaults to false.
                        val dragToDismissEnabled = value["should_vertical_drag_dismiss"] as Boolean? ?: false
                        val content = InAppMessageContent(url = url, displayDuration = duration, dragToDismissEnabled = dragToDismissEnabled)
                        (value["alignment"] as String?)?.let {
                            content.displayLocation = parseAlignment(it)
                        }
                        val message = InAppMessage(messageId = id, campaignId = campaignId, content = content)
                        val redisplayStats = InAppDisplayStats()
                        (value["redisplayStats"] as? Map<String, Any>)?.let {
                            redisplayStats.displayLimit = (it["limit"] as String).toInt()
                            redisplayStats.displayDelay = (it["delay"] as String).toLong()
                        }
                        // Without a "redisplayStats" map, a fresh InAppDisplayStats is still
                        // assigned, replacing the constructor default.
                        message.redisplayStats = redisplayStats
                        message
                    } else {
                        // A top-level value that is not an object, such as a string or array, is
                        // logged with its runtime class and yields null.
                        Mlog.error(
                            "InApp", "Invalid message type received in inAppMessage, is not Map",
                            "Message Data Class" to value::class.java.simpleName
                        )
                        null
                    }
                }
            } catch (e: IOException) {
                // Only I/O failures are wrapped; failed casts and alignment errors reach the
                // caller unchanged.
                throw InAppMessageParseException(e)
            }
        }

        override fun toJson(writer: JsonWriter, value: InAppMessage?) {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value?.messageId)
            writer.name("campaignId")
            stringAdapter.toJson(writer, value?.campaignId)
            writer.name("url")
            stringAdapter.toJson(writer, value?.content?.url)
            // redisplayStats is non-null, so this block runs whenever value itself is non-null.
            value?.redisplayStats?.apply {
                writer.name("redisplayStats")
                writer.beginObject()
                writer.name("limit")
                // Numbers are written as strings, e.g. a displayLimit of 3 becomes "3", so that
                // fromJson's String casts accept them.
                stringAdapter.toJson(writer, this.displayLimit.toString())
                writer.name("delay")
                stringAdapter.toJson(writer, this.displayDelay.toString())
                writer.endObject()
            }
            writer.endObject()
        }
    }
}
