/*
 * Reads one FCM data map into a MessageBatch. The parcel's id is its message_id (or FCM's
 * google.message_id). Every key that is a number is a message type; its value is the JSON of one
 * message object or of an array of them, usually as a string, since FCM data values are strings.
 * Each message becomes a RawDownstreamMessage of that type whose id is the message's own
 * message_id, else the parcel's; its map always carries message_id, so a message that later fails
 * to parse can still be reported. A message that can't be read or is not an object keeps its raw
 * text under the parcel's id, so it fails alone. Other keys (courier, google.*, from) are skipped.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal object DownstreamParcel {

    class Adapter(moshi: Moshi) : JsonAdapter<MessageBatch>() {
        private val anyAdapter = moshi.adapter(Any::class.java)

        override fun fromJson(reader: JsonReader): MessageBatch {
            val parcel = reader.readJsonValue() as? Map<*, *>
                ?: throw ParcelParseException("Downstream parcel is not an object")
            val parcelId = (parcel["message_id"] ?: parcel["google.message_id"]) as? String
                ?: throw ParcelParseException("Downstream parcel has no message_id")
            val messages = ArrayList<RawDownstreamMessage>()
            parcel.forEach { (key, value) ->
                val type = (key as? String)?.toIntOrNull() ?: return@forEach
                val content = try {
                    if (value is String) anyAdapter.fromJson(value) else value
                } catch (e: IOException) {
                    value
                }
                val items = content as? List<*> ?: listOf(content)
                items.forEach { item ->
                    // Text that can't be read or a message that is not an object fails alone: its
                    // type's parser reports it under the parcel's id.
                    if (item !is Map<*, *>) {
                        messages.add(RawDownstreamMessage(parcelId, type, item.toString()))
                        return@forEach
                    }
                    val message = LinkedHashMap(item)
                    val messageId = message["message_id"] as? String ?: parcelId
                    message["message_id"] = messageId
                    messages.add(RawDownstreamMessage(messageId, type, message))
                }
            }
            return MessageBatch(parcelId, messages)
        }

        override fun toJson(writer: JsonWriter, value: MessageBatch?) {
            // Parcels only come downstream; nothing writes one.
            throw UnsupportedOperationException("Downstream parcels are only read")
        }
    }
}
