/*
 * The stored form of one message's error tallies (MessageErrorCounts): build errors keyed by step
 * and validation errors keyed by error, each map written under its own JSON name.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal object NotificationErrorStat {
    /**
     * Writes a MessageErrorCounts as an object holding two maps. Encoding the keys and counts
     * inside each map is left to the adapters the given Moshi supplies for these enum and Integer
     * types.
     */
    class Adapter(moshi: Moshi) : JsonAdapter<MessageErrorCounts>() {
        /**
         * The boxed Integer class is used because the type arguments of a parameterized map type
         * must be reference types.
         */
        private val buildErrorsAdapter: JsonAdapter<Map<NotificationPayloadKey, Int>> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, NotificationPayloadKey::class.java, Integer::class.java)
        )
        private val validationErrorsAdapter: JsonAdapter<Map<NotificationError, Int>> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, NotificationError::class.java, Integer::class.java)
        )

        override fun toJson(writer: JsonWriter, value: MessageErrorCounts?) {
            // A null value is written as JSON null instead of an empty object.
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("build_errors")
            buildErrorsAdapter.toJson(writer, value.buildErrors)
            writer.name("validation_errors")
            validationErrorsAdapter.toJson(writer, value.validationErrors)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): MessageErrorCounts {
            // Starts from empty mutable maps, so a missing name, or a map that reads as null,
            // leaves that tally empty instead of failing.
            val counts = MessageErrorCounts(mutableMapOf(), mutableMapOf())
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown names are skipped, so objects with extra fields still read. A repeated
                // name adds its entries to those already read, and the later count wins for each
                // key.
                when (reader.nextName()) {
                    "build_errors" -> buildErrorsAdapter.fromJson(reader)?.let { counts.buildErrors.putAll(it) }
                    "validation_errors" -> validationErrorsAdapter.fromJson(reader)?.let { counts.validationErrors.putAll(it) }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return counts
        }
    }
}
