/*
 * Adapter for DismissAction, which carries no data. fromJson accepts a JSON object with any
 * members, skipping each name and value, and always returns a new DismissAction, while toJson
 * writes an empty object.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DismissActionJsonAdapter(moshi: Moshi) : JsonAdapter<DismissAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(DismissAction)"

    override fun fromJson(reader: JsonReader): DismissAction {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject after the loop closes the object, so the reader is positioned for whatever the
        // caller reads next.
        reader.endObject()
        return DismissAction()
    }

    override fun toJson(writer: JsonWriter, value: DismissAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
