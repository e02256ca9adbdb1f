/*
 * Converts NotificationMessage objects to and from JSON objects whose keys are the short
 * snake_case names in the options table. fromJson walks the object once and routes each key, by
 * its index in that table, to a per-type Moshi adapter. It stores each value in a local and clears
 * a matching bit in one of two 32-bit masks. After the object closes, the masks pick how the
 * message is built: if every key other than track_id was seen, the primary constructor is called
 * directly; otherwise a reflective constructor that applies Kotlin default arguments is looked up
 * once, cached in constructorRef, and given the masks. toJson writes the same keys back in the
 * same order, so its output reads back through fromJson.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actions.Action
import ir.dorravo.notification.actions.MoshiAdapters
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor
import java.util.Date

/**
 * All child adapters are obtained in property initialisers, so they are looked up once when this
 * adapter is constructed rather than on every read or write.
 */
class NotificationMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationMessage>() {

    /**
     * The position of each name here is the contract fromJson relies on. selectName returns the
     * index of a matched key, and the when branches use the same numbers. Positions 1 to 31 map to
     * bits of mask0 and positions 32 to 35 map to bits 0 to 3 of mask1. Inserting or reordering an
     * entry shifts every later branch and bit, so all three must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "track_id",
        "title",
        "content",
        "big_title",
        "big_content",
        "summary",
        "image",
        "icon",
        "notif_icon",
        "notif_icon_url",
        "big_icon",
        "buttons",
        "action",
        "priority",
        "use_metrix_mini_icon",
        "led_color",
        "led_on",
        "led_off",
        "wake_screen",
        "ticker",
        "sound_url",
        "show_app",
        "bg_url",
        "permanent",
        "forcePublish",
        "notif_channel_id",
        "cancel_update",
        "delay_until",
        "delay",
        "otk",
        "tag",
        "scheduled_time",
        "av_code",
        "badge_count",
        "custom_content",
        "allow_multi_publish"
    )

    /**
     * Used only for track_id; fromJson turns a JSON null from it into an error, since messageId
     * must be non-null.
     */
    private val stringAdapter: JsonAdapter<String> =
        MoshiAdapters.adapter(moshi, String::class.java, "messageId")

    /**
     * Shared by every optional string key; a JSON null is stored as null and still counts as a
     * provided value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        MoshiAdapters.adapter(moshi, String::class.java, "title")

    /**
     * Builds a List<NotificationButton> adapter through a parameterized type; the empty set means
     * no qualifier annotation, and "buttons" is only the field name Moshi reports in lookup
     * errors.
     */
    private val listOfNotificationButtonAdapter: JsonAdapter<List<NotificationButton>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            NotificationButton::class.java
        ), setOf(), "buttons"
    )

    private val actionAdapter: JsonAdapter<Action> =
        MoshiAdapters.adapter(moshi, Action::class.java, "action")

    /**
     * Primitive Int adapter shared by priority, led_on and led_off; fromJson turns a JSON null
     * from it into an unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> =
        MoshiAdapters.adapter(moshi, Int::class.java, "priority")

    /**
     * Shared by every non-null boolean key: use_metrix_mini_icon, wake_screen, show_app,
     * permanent, forcePublish and allow_multi_publish.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        MoshiAdapters.adapter(moshi, Boolean::class.java, "useMetrixNotificationIcon")

    /**
     * The TimeAtMillis qualifier makes Moshi choose the adapter registered for that annotation
     * rather than an unqualified Time adapter, so delay is read and written in whatever form that
     * qualified adapter defines.
     */
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> =
        moshi.adapter(Time::class.java, setOf(TimeAtMillis()), "delay")

    private val nullableDateAdapter: JsonAdapter<Date?> =
        MoshiAdapters.adapter(moshi, Date::class.java, "scheduledTime")

    /**
     * javaObjectType selects boxed Long so av_code can be null; the boxed Int used for badge_count
     * below follows the same reasoning.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        MoshiAdapters.adapter(moshi, Long::class.javaObjectType, "updateToAppVersion")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        MoshiAdapters.adapter(moshi, Int::class.javaObjectType, "badgeState")

    /**
     * Object as the value type lets Moshi use its general-purpose adapter, so nested objects and
     * arrays arrive as maps and lists and JSON numbers arrive as Double.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Object::class.java
        ), setOf(), "customContent"
    )

    /**
     * Filled the first time a JSON object omits some optional key. Volatile makes the cached
     * constructor visible to other threads. Two threads may both look it up before either stores
     * it, which only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NotificationMessage>? = null

    /**
     * 41 is only the builder's initial capacity; the result is always
     * "GeneratedJsonAdapter(NotificationMessage)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("NotificationMessage").append(')')
    }

    /**
     * Reads one JSON object into locals, then builds the message. A JSON null for a non-null key
     * throws through Util.unexpectedNull, and an absent track_id throws through
     * Util.missingProperty. Unknown keys are skipped. If a key appears twice, the later value wins
     * because each branch simply overwrites its local and clears an already-cleared bit.
     */
    override fun fromJson(reader: JsonReader): NotificationMessage {
        var messageId: String? = null
        var title: String? = null
        var content: String? = null
        var bigTitle: String? = null
        var bigContent: String? = null
        var summary: String? = null
        var imageUrl: String? = null
        var iconUrl: String? = null
        var smallIcon: String? = null
        var smallIconUrl: String? = null
        var bigIconUrl: String? = null
        var buttons: List<NotificationButton>? = null
        var action: Action? = null
        // Primitive locals start at 0 or false only as placeholders. On the direct path every one
        // of them was overwritten; on the default path any still-set mask bit makes the
        // constructor substitute its own default.
        var priority = 0
        var useMetrixNotificationIcon = false
        var ledColor: String? = null
        var ledOnTime = 0
        var ledOffTime = 0
        var wakeScreen = false
        var ticker: String? = null
        var soundUrl: String? = null
        var showNotification = false
        var justImgUrl: String? = null
        var permanentPush = false
        var forcePublish = false
        var notifChannelId: String? = null
        var cancelUpdate: String? = null
        var delayUntil: String? = null
        var delay: Time? = null
        var oneTimeKey: String? = null
        var tag: String? = null
        var scheduledTime: Date? = null
        var updateToAppVersion: Long? = null
        var badgeState: Int? = null
        var customContent: Map<String, Any?>? = null
        var allowDuplicates = false
        // A cleared bit marks a constructor parameter that was read from the JSON.
        var mask0 = -1
        // Covers keys 32 to 35 in its low four bits; the other 28 bits stay set for the whole
        // parse.
        var mask1 = -1
        reader.beginObject()
        // The loop ends when the reader reaches the closing brace of this object.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1, meaning the key is not in options. Both the name and
                    // its whole value, including any nested object or array, are consumed so the
                    // loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // No mask bit is cleared for track_id. Its presence is checked later through the
                // local being non-null, so a complete object leaves bit 0 of mask0 set.
                0 -> messageId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "track_id", reader)

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value was JSON null, so an explicit null
                    // overrides the constructor default instead of falling back to it.
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                3 -> {
                    bigTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }

                4 -> {
                    bigContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }

                6 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }

                7 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }

                8 -> {
                    smallIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }

                9 -> {
                    smallIconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }

                10 -> {
                    bigIconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }

                // A JSON null throws before the bit is cleared, so a clear bit 11 guarantees that
                // buttons holds a list; actions and the other non-null keys below follow the same
                // order.
                11 -> {
                    buttons = listOfNotificationButtonAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }

                12 -> {
                    action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }

                13 -> {
                    priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }

                14 -> {
                    useMetrixNotificationIcon = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("useMetrixNotificationIcon", "use_metrix_mini_icon", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }

                15 -> {
                    ledColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }

                16 -> {
                    ledOnTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ledOnTime", "led_on", reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }

                17 -> {
                    ledOffTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ledOffTime", "led_off", reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }

                18 -> {
                    wakeScreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wakeScreen", "wake_screen", reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }

                19 -> {
                    ticker = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }

                20 -> {
                    soundUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }

                21 -> {
                    showNotification = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showNotification", "show_app", reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }

                22 -> {
                    justImgUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }

                23 -> {
                    permanentPush = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permanentPush", "permanent", reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }

                24 -> {
                    forcePublish = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forcePublish", "forcePublish", reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }

                25 -> {
                    notifChannelId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }

                26 -> {
                    cancelUpdate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }

                27 -> {
                    delayUntil = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }

                28 -> {
                    delay = nullableTimeAtMillisAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }

                29 -> {
                    oneTimeKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }

                30 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 30).inv()
                }

                // Bit 31 is the sign bit. Clearing it with (1 shl 31).inv() turns mask0 from
                // negative to positive, which is expected and does not disturb the comparison
                // after the loop.
                31 -> {
                    scheduledTime = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 31).inv()
                }

                // mask0 has no bits left after option 31, so numbering restarts at bit 0 of mask1.
                32 -> {
                    updateToAppVersion = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 0).inv()
                }

                33 -> {
                    badgeState = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }

                34 -> {
                    customContent = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }

                35 -> {
                    allowDuplicates = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("allowDuplicates", "allow_multi_publish", reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }

                else -> {}
            }
        }
        // hasNext returned false at the closing brace; endObject consumes it so an enclosing
        // adapter continues after this object.
        reader.endObject()
        // True only when all 35 optional keys were read. Example: an object with every key except
        // priority leaves bit 13 set, so mask0 is 0x00002001 while mask1 is 0xfffffff0 (-16 as
        // Int). That sends the call to the default path, where priority takes its constructor
        // default.
        if (mask0 == 0x00000001 && mask1 == 0xfffffff0.toInt()) {
            // buttons!! and action!! cannot throw here, because bits 11 and 12 are cleared only
            // after a non-null value was stored. A missing track_id still throws missingProperty
            // on this path, since mask0 does not track it.
            return NotificationMessage(
                messageId = messageId ?: throw Util.missingProperty("messageId", "track_id", reader),
                title = title,
                content = content,
                bigTitle = bigTitle,
                bigContent = bigContent,
                summary = summary,
                imageUrl = imageUrl,
                iconUrl = iconUrl,
                smallIcon = smallIcon,
                smallIconUrl = smallIconUrl,
                bigIconUrl = bigIconUrl,
                buttons = buttons!!,
                action = action!!,
                priority = priority,
                useMetrixNotificationIcon = useMetrixNotificationIcon,
                ledColor = ledColor,
                ledOnTime = ledOnTime,
                ledOffTime = ledOffTime,
                wakeScreen = wakeScreen,
                ticker = ticker,
                soundUrl = soundUrl,
                showNotification = showNotification,
                justImgUrl = justImgUrl,
                permanentPush = permanentPush,
                forcePublish = forcePublish,
                notifChannelId = notifChannelId,
                cancelUpdate = cancelUpdate,
                delayUntil = delayUntil,
                delay = delay,
                oneTimeKey = oneTimeKey,
                tag = tag,
                scheduledTime = scheduledTime,
                updateToAppVersion = updateToAppVersion,
                badgeState = badgeState,
                customContent = customContent,
                allowDuplicates = allowDuplicates
            )
        } else {
            // Missing values fall back to the constructor's defaults via the synthetic constructor.
            val localConstructor: Constructor<NotificationMessage> = this.constructorRef
                ?: NotificationMessage::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Action::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Time::class.java,
                    String::class.java,
                    String::class.java,
                    Date::class.java,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Map::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The parameter list looked up above must match NotificationMessage's default-argument
            // constructor exactly, or the first use fails with NoSuchMethodException. That list is
            // the 36 field types in declaration order, primitive types for non-null Int and
            // Boolean, and boxed types for nullable Long and Int. It ends with one Int mask per 32
            // parameters and the marker type. The arguments below follow the same order.
            // Reflection unboxes the primitives, mask0 and mask1 say which placeholders to replace
            // with defaults, and the marker slot gets null.
            return localConstructor.newInstance(
                messageId ?: throw Util.missingProperty("messageId", "track_id", reader),
                title,
                content,
                bigTitle,
                bigContent,
                summary,
                imageUrl,
                iconUrl,
                smallIcon,
                smallIconUrl,
                bigIconUrl,
                buttons,
                action,
                priority,
                useMetrixNotificationIcon,
                ledColor,
                ledOnTime,
                ledOffTime,
                wakeScreen,
                ticker,
                soundUrl,
                showNotification,
                justImgUrl,
                permanentPush,
                forcePublish,
                notifChannelId,
                cancelUpdate,
                delayUntil,
                delay,
                oneTimeKey,
                tag,
                scheduledTime,
                updateToAppVersion,
                badgeState,
                customContent,
                allowDuplicates,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Handles non-null values only; a null value throws NullPointerException, so callers that need
     * nullable writes wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: NotificationMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on every call, in options order, whether or not a field holds its
        // default. Nullable fields hand null to their adapters, which decide how that is emitted.
        writer.beginObject()
        writer.name("track_id")
        stringAdapter.toJson(writer, value_.messageId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("big_title")
        nullableStringAdapter.toJson(writer, value_.bigTitle)
        writer.name("big_content")
        nullableStringAdapter.toJson(writer, value_.bigContent)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("notif_icon")
        nullableStringAdapter.toJson(writer, value_.smallIcon)
        writer.name("notif_icon_url")
        nullableStringAdapter.toJson(writer, value_.smallIconUrl)
        writer.name("big_icon")
        nullableStringAdapter.toJson(writer, value_.bigIconUrl)
        writer.name("buttons")
        listOfNotificationButtonAdapter.toJson(writer, value_.buttons)
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("use_metrix_mini_icon")
        booleanAdapter.toJson(writer, value_.useMetrixNotificationIcon)
        writer.name("led_color")
        nullableStringAdapter.toJson(writer, value_.ledColor)
        writer.name("led_on")
        intAdapter.toJson(writer, value_.ledOnTime)
        writer.name("led_off")
        intAdapter.toJson(writer, value_.ledOffTime)
        writer.name("wake_screen")
        booleanAdapter.toJson(writer, value_.wakeScreen)
        writer.name("ticker")
        nullableStringAdapter.toJson(writer, value_.ticker)
        writer.name("sound_url")
        nullableStringAdapter.toJson(writer, value_.soundUrl)
        writer.name("show_app")
        booleanAdapter.toJson(writer, value_.showNotification)
        writer.name("bg_url")
        nullableStringAdapter.toJson(writer, value_.justImgUrl)
        writer.name("permanent")
        booleanAdapter.toJson(writer, value_.permanentPush)
        writer.name("forcePublish")
        booleanAdapter.toJson(writer, value_.forcePublish)
        writer.name("notif_channel_id")
        nullableStringAdapter.toJson(writer, value_.notifChannelId)
        writer.name("cancel_update")
        nullableStringAdapter.toJson(writer, value_.cancelUpdate)
        writer.name("delay_until")
        nullableStringAdapter.toJson(writer, value_.delayUntil)
        writer.name("delay")
        // Uses the same TimeAtMillis-qualified adapter as reading, so delay keeps one
        // representation in both directions.
        nullableTimeAtMillisAdapter.toJson(writer, value_.delay)
        writer.name("otk")
        nullableStringAdapter.toJson(writer, value_.oneTimeKey)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("scheduled_time")
        nullableDateAdapter.toJson(writer, value_.scheduledTime)
        writer.name("av_code")
        nullableLongAdapter.toJson(writer, value_.updateToAppVersion)
        writer.name("badge_count")
        nullableIntAdapter.toJson(writer, value_.badgeState)
        writer.name("custom_content")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.customContent)
        writer.name("allow_multi_publish")
        // fromJson matches keys by name, so this write order matters only to readers of the raw
        // text, not to round trips.
        booleanAdapter.toJson(writer, value_.allowDuplicates)
        writer.endObject()
    }
}
