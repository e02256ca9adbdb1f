/*
 * Converts DownloadAndWebViewAction to and from JSON. fromJson walks the object once, storing each
 * known key in a local and clearing a mask bit for every property that has a Kotlin default. It
 * then builds the object with the plain constructor, or, when some defaulted key was absent, with
 * the synthetic default constructor, which it finds by reflection and caches. toJson writes all
 * six keys in a fixed order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor

internal class DownloadAndWebViewActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadAndWebViewAction>() {
    /**
     * The order of keys here fixes the index selectName returns, and the when branches in fromJson
     * depend on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "dl_url",
        "package_name", "open_immediate", "notif_title", "time_to_install")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "webUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "downloadUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "openImmediate")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
        emptySet(), "timeToInstall")

    /**
     * Holds the synthetic constructor after its first lookup so later decodes skip reflection;
     * volatile so a value written on one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<DownloadAndWebViewAction>? = null

    /**
     * Capacity 46 is 21 characters of prefix, 24 of class name and one for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DownloadAndWebViewAction")
        append(')')
    }

    override fun fromJson(reader: JsonReader): DownloadAndWebViewAction {
        var webUrl: String? = null
        var downloadUrl: String? = null
        var packageName: String? = null
        var openImmediate: Boolean = false
        var fileTitle: String? = null
        var timeToInstall: Time? = null
        // Starts with all bits set. Bit n stands for constructor parameter n, and a cleared bit
        // means the value came from JSON. Only parameters 0, 3, 4 and 5 have defaults, so bits 1
        // and 2 are never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    webUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00000001.inv())
                }
                // A required key holding an explicit JSON null fails here at once. An absent
                // required key is caught only after the loop, by missingProperty.
                1 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl",
                    "dl_url", reader)
                2 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName",
                    "package_name", reader)
                3 -> {
                    openImmediate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openImmediate",
                        "open_immediate", reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    fileTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
                5 -> {
                    timeToInstall = nullableTimeAdapter.fromJson(reader)
                    mask = mask and (0x00000020.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffc6 is -1 with bits 0, 3, 4 and 5 cleared, meaning every defaulted key was
        // present. If, say, url is missing, bit 0 stays set, the mask becomes 0xffffffc7 and the
        // reflective branch runs.
        if (mask == 0xffffffc6.toInt()) {
            return DownloadAndWebViewAction(
                webUrl = webUrl,
                downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "dl_url", reader),
                packageName = packageName ?: throw Util.missingProperty("packageName",
                    "package_name", reader),
                openImmediate = openImmediate,
                fileTitle = fileTitle,
                timeToInstall = timeToInstall
            )
        } else {
            // The synthetic constructor takes the six values plus the mask and a marker. For each
            // set bit it ignores the passed value and uses the declared default instead.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DownloadAndWebViewAction> = constructorRef
                    ?: DownloadAndWebViewAction::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Time::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                webUrl,
                downloadUrl ?: throw Util.missingProperty("downloadUrl", "dl_url", reader),
                packageName ?: throw Util.missingProperty("packageName", "package_name", reader),
                openImmediate,
                fileTitle,
                timeToInstall,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter,
        value_: DownloadAndWebViewAction?) {
        // Accepts non-null values only; callers that need null wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.webUrl)
        writer.name("dl_url")
        stringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("package_name")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("open_immediate")
        booleanAdapter.toJson(writer, value_.openImmediate)
        writer.name("notif_title")
        nullableStringAdapter.toJson(writer, value_.fileTitle)
        writer.name("time_to_install")
        nullableTimeAdapter.toJson(writer, value_.timeToInstall)
        writer.endObject()
    }
}
