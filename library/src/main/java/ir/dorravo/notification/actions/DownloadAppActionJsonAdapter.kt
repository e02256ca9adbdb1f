/*
 * Converts DownloadAppAction to and from JSON. fromJson reads each known key into a local and
 * records in a bit mask which defaulted properties were present. It then calls either the plain
 * constructor or the cached synthetic default constructor. toJson writes the five keys in a fixed
 * order and rejects null.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor

internal class DownloadAppActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadAppAction>() {
    /**
     * selectName returns the position of the key in this list, so reordering the list breaks the
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dl_url", "package_name", "open_immediate", "notif_title", "time_to_install")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "downloadUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "openImmediate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fileTitle")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
        emptySet(), "timeToInstall")

    @Volatile
    private var constructorRef: Constructor<DownloadAppAction>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DownloadAppAction")
        append(')')
    }

    override fun fromJson(reader: JsonReader): DownloadAppAction {
        var downloadUrl: String? = null
        var packageName: String? = null
        // This false is only a placeholder. When open_immediate is absent, bit 2 stays set and the
        // synthetic constructor applies the class default, which is true.
        var openImmediate: Boolean = false
        var fileTitle: String? = null
        var timeToInstall: Time? = null
        // Bits 2, 3 and 4 match openImmediate, fileTitle and timeToInstall, the parameters with
        // defaults. Bits 0 and 1 belong to the required URL and package name and are never
        // cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key throws here. A missing key throws after the loop,
                // through missingProperty.
                0 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl",
                    "dl_url", reader)
                1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName",
                    "package_name", reader)
                2 -> {
                    openImmediate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openImmediate",
                        "open_immediate", reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    fileTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    timeToInstall = nullableTimeAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, so this path runs only when all three
        // defaulted keys were present. For example, a payload with just dl_url and package_name
        // leaves the mask at -1 and takes the reflective path.
        if (mask == 0xffffffe3.toInt()) {
            return DownloadAppAction(
                downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "dl_url", reader),
                packageName = packageName ?: throw Util.missingProperty("packageName",
                    "package_name", reader),
                openImmediate = openImmediate,
                fileTitle = fileTitle,
                timeToInstall = timeToInstall
            )
        } else {
            // Looked up once and then stored in constructorRef. The trailing Int and marker
            // parameters receive the mask and null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DownloadAppAction> = constructorRef ?:
                    DownloadAppAction::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Time::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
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

    override fun toJson(writer: JsonWriter, value_: DownloadAppAction?) {
        // Accepts non-null values only; wrap this adapter with nullSafe to handle null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
