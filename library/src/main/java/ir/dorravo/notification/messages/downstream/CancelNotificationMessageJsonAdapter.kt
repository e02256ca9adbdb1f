/*
 * Converts CancelNotificationMessage to and from a JSON object whose only field is "id". fromJson
 * goes through the object once, picking "id" by its index in options and skipping every other name
 * and its value, and builds the message only after the object closes. toJson writes the same
 * single-field shape through the shared String adapter.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CancelNotificationMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CancelNotificationMessage>() {
    /**
     * Index 0 here is the "id" branch in fromJson; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )

    override fun fromJson(reader: JsonReader): CancelNotificationMessage {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "id" fails here instead of leaving id unset; if "id" appears
                // twice, the last value is kept.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no "id" at all, such as {}, throws missingProperty once the whole object
        // has been read.
        return id?.let { CancelNotificationMessage(id = it) }
            ?: throw Util.missingProperty("id", "id", reader)
    }

    override fun toJson(writer: JsonWriter, value: CancelNotificationMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        // Builds the text "GeneratedJsonAdapter(CancelNotificationMessage)".
        return StringBuilder(47).apply {
            append("GeneratedJsonAdapter(").append("CancelNotificationMessage")
            append(')')
        }.toString()
    }
}
