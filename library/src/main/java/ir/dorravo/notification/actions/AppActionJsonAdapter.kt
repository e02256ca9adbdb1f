/*
 * Moshi adapter for AppAction, which has no JSON fields. Reading accepts any object and discards
 * its contents, and writing always emits an empty object. A null value passed to toJson throws
 * instead of writing null.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppActionJsonAdapter(moshi: Moshi) : JsonAdapter<AppAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(AppAction)"

    override fun fromJson(reader: JsonReader): AppAction {
        reader.beginObject()
        while (reader.hasNext()) {
            // Options holds no names, so selectName returns -1 for every key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppAction()
    }

    override fun toJson(writer: JsonWriter, value: AppAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
