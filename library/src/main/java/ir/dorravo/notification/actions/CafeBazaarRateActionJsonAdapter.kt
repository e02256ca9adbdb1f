/*
 * Moshi adapter for the field-less CafeBazaarRateAction. fromJson requires a JSON object, skips
 * every key and value in it and returns a new instance, while toJson writes {} and throws on a
 * null value.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CafeBazaarRateActionJsonAdapter(moshi: Moshi) : JsonAdapter<CafeBazaarRateAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(CafeBazaarRateAction)"

    override fun fromJson(reader: JsonReader): CafeBazaarRateAction {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes nested values whole, so {"a":{"b":[1,2]}} still reads as
                    // a plain CafeBazaarRateAction.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CafeBazaarRateAction()
    }

    override fun toJson(writer: JsonWriter, value: CafeBazaarRateAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
