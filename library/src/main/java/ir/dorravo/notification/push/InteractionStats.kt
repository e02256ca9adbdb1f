/*
 * Holds a message's optional publish, click and APK download times, each null by default.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis

data class InteractionStats(
    val messageId: String,
    val publishTime: Time? = null,
    val clickTime: Time? = null,
    val apkDownloadTime: Time? = null
) {
    // Stores the times as milliseconds
    class Adapter : JsonAdapter<InteractionStats>() {
        /**
         * Writes JSON null for a null value and otherwise an object whose times are in
         * milliseconds, with an absent time written as null under its key.
         */
        override fun toJson(writer: JsonWriter, value: InteractionStats?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("message_id").value(value.messageId)
            writer.name("publish_time").value(value.publishTime?.toMillis())
            writer.name("click_time").value(value.clickTime?.toMillis())
            writer.name("apk_download_time").value(value.apkDownloadTime?.toMillis())
            writer.endObject()
        }

        /**
         * Reads keys in any order: a null value is consumed and skipped, message_id sets the id,
         * and every other key is read as a long of milliseconds and stored by its name.
         */
        override fun fromJson(reader: JsonReader): InteractionStats {
            // Stays empty when message_id is missing or null.
            var messageId = ""
            val times = HashMap<String, Time>()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                when {
                    // This check comes first, so a null under any key leaves that field at its
                    // default.
                    reader.peek() == JsonReader.Token.NULL -> reader.nextNull<Any>()
                    name == "message_id" -> messageId = reader.nextString()
                    else -> times[name] = millis(reader.nextLong())
                }
            }
            reader.endObject()
            // Only the three known keys are picked from the map, so other numeric keys are
            // dropped, and missing times stay null.
            return InteractionStats(messageId, times["publish_time"], times["click_time"], times["apk_download_time"])
        }
    }
}
