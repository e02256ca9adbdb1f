/*
 * Converts NotificationButton objects to and from JSON objects keyed btn_id, btn_action,
 * btn_content, btn_icon and btn_order. fromJson collects values into locals and tracks in a mask
 * which defaulted properties (action and order) were read. With both present it calls the
 * constructor directly; otherwise it uses the cached default-argument constructor through
 * reflection. toJson writes all five keys in a fixed order.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actions.Action
import ir.dorravo.notification.actions.StringBuilders
import java.lang.reflect.Constructor

class NotificationButtonJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationButton>() {

  private val options: JsonReader.Options = JsonReader.Options.of("btn_id", "btn_action", "btn_content", "btn_icon", "btn_order")

  /**
   * Shared by id, text and icon; JSON null is accepted for all three.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  private val actionAdapter: JsonAdapter<Action> = moshi.adapter(Action::class.java, emptySet(), "action")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "order")

  @Volatile
  private var constructorRef: Constructor<NotificationButton>? = null
  override fun toString(): String {
    return StringBuilders.buildString(40, "GeneratedJsonAdapter(NotificationButton)")
  }

  override fun fromJson(reader: JsonReader): NotificationButton {
    var `id`: String? = null
    var `action`: Action? = null
    var `text`: String? = null
    var `icon`: String? = null
    // The 0 here is only a placeholder; if btn_order is absent, bit 4 stays set and the
    // constructor default is used.
    var `order`: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nullable fields without defaults clear no mask bit; an absent key just leaves null.
        0 -> `id` = nullableStringAdapter.fromJson(reader)
        1 -> {
          `action` = actionAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("action", "btn_action", reader)
          // Bit 1 corresponds to action, the second constructor parameter.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> `text` = nullableStringAdapter.fromJson(reader)
        3 -> `icon` = nullableStringAdapter.fromJson(reader)
        4 -> {
          `order` = intAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("order", "btn_order", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffed has only bits 1 and 4 cleared; e.g. {"btn_id":"a","btn_order":2} yields
    // 0xffffffef, so action is missing and the reflective path supplies
    // NotificationMessage.defaultAction.
    return if (mask0 == 0xffffffed.toInt()) {
      @Suppress("UNCHECKED_CAST")
      NotificationButton(
              `id` = `id`,
              `action` = `action`!!,
              `text` = `text`,
              `icon` = `icon`,
              `order` = `order`!!
      )
    } else {
      // The types must match the synthetic constructor: the five properties, the int mask and the
      // marker.
      val localConstructor: Constructor<NotificationButton> = this.constructorRef ?:
      NotificationButton::class.java.getDeclaredConstructor(String::class.java, Action::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // A null action passed here is ignored when bit 1 is set, since the default replaces it.
      localConstructor.newInstance(
              `id`,
              `action`,
              `text`,
              `icon`,
              `order`,
              mask0,
              null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotificationButton?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("btn_id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("btn_action")
    actionAdapter.toJson(writer, value_.action)
    writer.name("btn_content")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("btn_icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("btn_order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }
}
