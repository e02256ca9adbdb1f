/*
 * Converts IntentAction objects to and from JSON objects keyed "uri", "action", "category",
 * "market_package_name" and "resolvers". fromJson reads the keys in any order into locals and
 * records in a bit mask which of the five keys appeared. If all five appeared it calls the
 * constructor directly; otherwise it uses a cached reflective constructor that fills the rest with
 * IntentAction's defaults. toJson writes all five keys back in a fixed order through the same two
 * delegate adapters, so the key names in options and in toJson must stay in step.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntentActionJsonAdapter(moshi: Moshi) : JsonAdapter<IntentAction>() {

    /**
     * The index order here is the contract for the when branches in fromJson: "uri" is 0 and fills
     * the data property, and "category" is 2 and fills categories.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "action",
            "category",
            "market_package_name",
            "resolvers")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "data")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "categories")

    /**
     * Holds the defaults constructor once the first partial object has looked it up; volatile so a
     * reference set by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<IntentAction>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("IntentAction").append(')')
    }

    override fun fromJson(reader: JsonReader): IntentAction {
        var dataString: String? = null
        var action: String? = null
        var categories: List<String>? = null
        var marketPackageName: String? = null
        var resolvers: List<String>? = null

        // Bit n is cleared when the key with option index n is read, even if its value is JSON
        // null, so an explicit null overrides a default while a missing key keeps it.
        var mask = -1 // Start with all bits set
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dataString = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    categories = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    marketPackageName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    resolvers = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 to 4 of -1 gives -32. For example, if only "uri" and "action" are
        // present, the mask is -1 with bits 0 and 1 cleared, which is -4, so the else branch runs.
        return if (mask == -32) { // All parameters are being set, no need for reflection
            IntentAction(dataString,
                    action,
                    categories,
                    marketPackageName,
                    resolvers
            )
        } else {
            val localConstructor: Constructor<IntentAction> = this.constructorRef
                    ?: IntentAction::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, List::class.java, String::class.java,
                            List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }

            // Kotlin's defaults constructor treats each set bit of the mask as a parameter to
            // default, so with -4 categories, marketPackageName and resolvers get IntentAction's
            // defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(dataString,
                    action,
                    categories,
                    marketPackageName,
                    resolvers,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: IntentAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.data)

        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)

        writer.name("category")
        nullableListOfStringAdapter.toJson(writer, value.categories)

        writer.name("market_package_name")
        nullableStringAdapter.toJson(writer, value.marketPackageName)

        writer.name("resolvers")
        nullableListOfStringAdapter.toJson(writer, value.resolvers)

        writer.endObject()
    }
}
