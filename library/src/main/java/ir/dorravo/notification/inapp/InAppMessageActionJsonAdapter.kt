/*
 * Converts InAppMessageAction to and from JSON for Moshi. Reading matches keys through options and
 * hands each value to a per-type adapter. It records the seen keys in a bit mask, which decides
 * between the plain constructor and the Kotlin defaults constructor.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actions.Action
import java.lang.reflect.Constructor

class InAppMessageActionJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessageAction>() {
    /**
     * The indexes 0, 1 and 2 returned by selectName follow this key order, and the branches in
     * fromJson rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "close", "action")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "closing")

    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")


    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("InAppMessageAction").append(')')
        }

    override fun fromJson(reader: JsonReader): InAppMessageAction {
        // Starts with every bit set. Reading id, close or action clears bit 0, 1 or 2, so a bit
        // that is still set marks a field that needs its default.
        var mask0 = -1
        var id: String? = null
        var closing: Boolean = false
        var action: Action? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for close is rejected rather than turned into false, because the
                    // field is a non-null Boolean.
                    closing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "closing",
                        "close",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra data does not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()

        // Clearing all three bits gives 0xfffffff8. If only close is present, the mask stays
        // 0xfffffffd, so id and action come from their defaults through the constructor below.
        return if (mask0 == 0xfffffff8.toInt()) {
            InAppMessageAction(
                id,
                closing,
                action
            )
        } else {
            val constructor =
                constructorRef ?: InAppMessageAction::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Action::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )!!.also {
                    constructorRef = it
                }
            constructor.newInstance(
                id,
                closing,
                action,
                mask0,
                null
            )
        }
    }

    /**
     * Caches the reflective defaults constructor after its first lookup; volatile makes the stored
     * reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<InAppMessageAction>? =
        null

    override fun toJson(writer: JsonWriter, value_: InAppMessageAction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("close")
        booleanAdapter.toJson(writer, value_.closing)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
