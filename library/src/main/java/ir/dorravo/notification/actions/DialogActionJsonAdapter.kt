/*
 * Moshi adapter for DialogAction, whose icon, buttons and inputs parameters have defaults.
 * fromJson records in a bit mask which of those three were present. When all three were present it
 * calls the constructor directly; otherwise it calls the defaults constructor by reflection, so
 * the missing ones get null or empty lists. toJson writes all five fields and puts the icon under
 * the key "icon".
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.messages.downstream.NotificationButton
import java.lang.reflect.Constructor

class DialogActionJsonAdapter(moshi: Moshi) : JsonAdapter<DialogAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "content",
        "icon",
        "buttons",
        "inputs"
    )

    /**
     * One nullable String adapter serves title, content and icon. All sub-adapters are resolved
     * when this adapter is built, so the NotificationButton adapter from MoshiConfigurator must
     * already be available.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "title"
    )

    private val listOfNotificationButtonAdapter: JsonAdapter<List<NotificationButton>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, NotificationButton::class.java),
        emptySet(), "buttons"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "inputs"
    )

    /**
     * The reflective constructor lookup is done once and cached; Volatile makes the cached value
     * visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<DialogAction>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DialogAction)"

    override fun fromJson(reader: JsonReader): DialogAction {
        var title: String? = null
        var content: String? = null
        var icon: String? = null
        var buttons: List<NotificationButton>? = null
        var inputs: List<String>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> content = nullableStringAdapter.fromJson(reader)
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    // Bits 2, 3 and 4 match the positions of icon, buttons and inputs; clearing a
                    // bit records that the JSON supplied that value.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    // An explicit JSON null for buttons or inputs throws because those properties
                    // are non-null, while a null title, content or icon is kept.
                    buttons = listOfNotificationButtonAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    inputs = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inputs", "inputs", reader)
                    mask = mask and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE3 is -1 with bits 2, 3 and 4 cleared, so the direct call runs only when all
        // three appeared, and the casts then hold non-null lists. {"title":"Hi","icon":"x"} leaves
        // mask 0xFFFFFFFB, so the reflective path runs and buttons and inputs become empty lists.
        if (mask == 0xFFFFFFE3.toInt()) {
            return DialogAction(
                title = title,
                content = content,
                iconUrl = icon,
                buttons = buttons as List<NotificationButton>,
                inputs = inputs as List<String>
            )
        }
        val localConstructor: Constructor<DialogAction>? = this.constructorRef
        return if (localConstructor == null) {
            // The trailing Int and marker form the synthetic constructor's signature; the set bits
            // of mask select the arguments to replace with defaults, and the marker is passed as
            // null.
            val constructor = DialogAction::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }.newInstance(
            title,
            content,
            icon,
            buttons,
            inputs,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: DialogAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("buttons")
        listOfNotificationButtonAdapter.toJson(writer, value.buttons)
        writer.name("inputs")
        listOfStringAdapter.toJson(writer, value.inputs)
        writer.endObject()
    }
}
