/*
 * Reads and writes WebViewAction as a JSON object with a single "url" key, which maps to the
 * webUrl property. fromJson scans the object, keeps "url" if it is present and skips every other
 * key. When "url" never appears, it builds the instance through the reflective default-argument
 * constructor so the class default applies, and it keeps that constructor in a volatile field for
 * later calls.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// JsonAdapter for WebViewAction
class WebViewActionJsonAdapter(moshi: Moshi) : JsonAdapter<WebViewAction>() {

    /**
     * selectName returns index 0 for "url" and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "webUrl")

    @Volatile
    private var constructorRef: Constructor<WebViewAction>? = null

    override fun fromJson(reader: JsonReader): WebViewAction {
        var webUrl: String? = null
        // A mask of -1 marks every parameter as defaulted; reading "url" clears bit 0 and leaves
        // -2, which selects the plain constructor below.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    webUrl = nullableStringAdapter.fromJson(reader)
                    mask = -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -2) {
            return WebViewAction(webUrl)
        }
        // "url" was absent: use the synthetic constructor so the default value applies
        val localConstructor: Constructor<WebViewAction> = constructorRef
            ?: WebViewAction::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Here the mask is still -1 and webUrl is null, so the constructor ignores the passed
        // value and uses the declared default.
        return localConstructor.newInstance(webUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: WebViewAction?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.webUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter")
            append("(")
            append("WebViewAction")
            append(")")
        }
    }
}
