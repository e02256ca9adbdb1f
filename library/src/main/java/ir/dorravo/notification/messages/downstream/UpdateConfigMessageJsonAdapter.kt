/*
 * Reads and writes UpdateConfigMessage as a JSON object with the keys "update" (a string-to-string
 * map) and "remove" (a string list), handing each value to a Moshi adapter built once in the
 * constructor. fromJson records in a bit mask which keys appeared. When a key is missing, it
 * builds the object through the Kotlin default-argument constructor so the declared defaults
 * apply. toJson always writes both keys.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UpdateConfigMessageJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateConfigMessage>() {
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UpdateConfigMessage").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("update", "remove")
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
            "updateValues")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "removeValues")

    @Volatile
    private var constructorRef: Constructor<UpdateConfigMessage>? = null

    override fun fromJson(reader: JsonReader): UpdateConfigMessage {
        var updateValues: Map<String, String>? = null
        var removeValues: List<String>? = null
        // Bit 0 stands for "update" and bit 1 for "remove". A set bit means the key was not read,
        // so that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    updateValues = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "updateValues", "update", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    removeValues = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "removeValues", "remove", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared (-4) means both keys arrived. For example, if only "update" is
        // present, mask0 stays at -2, so bit 1 is still set and the constructor below gives
        // removeValues an empty list.
        return if (mask0 == 0xfffffffc.toInt()) {
            UpdateConfigMessage(
                    updateValues!!, removeValues!!)
        } else {
            // The reflective lookup of the default-argument constructor, which takes both fields,
            // the mask and a marker, is done once and then cached in constructorRef.
            val localConstructor: Constructor<UpdateConfigMessage> = this.constructorRef ?: UpdateConfigMessage::class.java.getDeclaredConstructor(
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    updateValues,
                    removeValues,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateConfigMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update")
        mapOfStringStringAdapter.toJson(writer, value_.updateValues)
        writer.name("remove")
        listOfStringAdapter.toJson(writer, value_.removeValues)
        writer.endObject()
    }
}
