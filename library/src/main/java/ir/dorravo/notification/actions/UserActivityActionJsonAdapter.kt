/*
 * Converts UserActivityAction to and from JSON, mapping "activity_extra" to the optional
 * activityExtra and "action_data" to the required activityClassName. Reading skips unknown keys
 * and rejects an object without a class name; writing emits both keys in a fixed order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserActivityActionJsonAdapter(moshi: Moshi) : JsonAdapter<UserActivityAction>() {

    private val options: JsonReader.Options = JsonReader.Options.of("activity_extra", "action_data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "activityExtra")

    /**
     * A separate non-null delegate, so "action_data" is never accepted or written as null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "activityClassName")

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("UserActivityAction").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserActivityAction {
        var activityExtra: String? = null
        var activityClassName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> activityExtra = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for "action_data" fails at once, naming both the property
                // and the JSON key.
                1 -> activityClassName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("activityClassName", "action_data", reader)
            }
        }
        reader.endObject()

        // A missing "action_data" key is only detected here, after the whole object has been
        // consumed, and it throws rather than building an object with no class name.
        return UserActivityAction(
            activityExtra = activityExtra,
            activityClassName = activityClassName
                ?: throw Util.missingProperty("activityClassName", "action_data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserActivityAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activity_extra")
        nullableStringAdapter.toJson(writer, value.activityExtra)
        writer.name("action_data")
        stringAdapter.toJson(writer, value.activityClassName)
        writer.endObject()
    }
}
