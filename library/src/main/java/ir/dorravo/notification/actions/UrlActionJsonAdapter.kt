/*
 * Converts UrlAction to and from a JSON object with the single key "url", and skips any other key
 * when reading.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlActionJsonAdapter(moshi: Moshi) : JsonAdapter<UrlAction>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("UrlAction").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UrlAction {
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> url = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Only url is set here; the inherited properties that perform prefers, such as data and
        // action, are not read from this JSON, so they keep whatever the no-argument IntentAction
        // constructor gives.
        return UrlAction(url)
    }

    override fun toJson(writer: JsonWriter, value: UrlAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes only "url", so inherited properties do not survive a round trip.
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
