/*
 * Converts InAppMessage objects to and from JSON objects with Moshi, mapping each property to a
 * fixed JSON key. fromJson reads keys in any order and keeps each value in a local. It also
 * records in a bit mask which defaulted properties were seen. If all of them were seen, it calls
 * the constructor directly; otherwise it calls the Kotlin default-argument constructor through
 * reflection, looked up once and cached. toJson always writes all twelve keys in one fixed order,
 * and nested types go to adapters taken from the Moshi instance at construction.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actions.StringBuilders
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppDisplayStats
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor

internal class InAppMessageJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessage>() {

  /**
   * The key order here sets the indices that selectName returns, so the branches in fromJson
   * depend on it; inserting or reordering a key means renumbering those branches and their mask
   * bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("track_id", "campaignId", "content", "delay_until", "delay", "tag", "preview", "allow_multi_publish", "redisplay_stats", "is_trigger_changed", "is_displayed_in_session", "is_finished")

  /**
   * Shared by messageId and campaignId; the callers turn a null result into an unexpectedNull
   * error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageId")

  private val inAppMessageContentAdapter: JsonAdapter<InAppMessageContent> = moshi.adapter(InAppMessageContent::class.java, emptySet(), "content")

  /**
   * Shared by delayUntil and tag, whose null results are kept as values.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "delayUntil")

  /**
   * The TimeAtMillis qualifier makes Moshi pick the Time adapter registered for that annotation
   * rather than a plain Time adapter.
   */
  private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, setOf(TimeAtMillis()), "delay")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isPreview")

  private val inAppDisplayStatsAdapter: JsonAdapter<InAppDisplayStats> = moshi.adapter(InAppDisplayStats::class.java, emptySet(), "redisplayStats")

  /**
   * Default-argument constructor, found on the first fromJson call that needs it; volatile so
   * other threads see the stored reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InAppMessage>? = null
  override fun toString(): String {
    // 34 is the length of the adapter name string passed with it.
    return StringBuilders.buildString(34, "GeneratedJsonAdapter(InAppMessage)")
  }

  override fun fromJson(reader: JsonReader): InAppMessage {
    var `messageId`: String? = null
    var `campaignId`: String? = null
    var `content`: InAppMessageContent? = null
    var `delayUntil`: String? = null
    var `delay`: Time? = null
    var `tag`: String? = null
    // These false values only satisfy the later !!; when a key is absent its mask bit stays set,
    // and the constructor's own default replaces whatever is passed.
    var `isPreview`: Boolean? = false
    var `allowDuplicates`: Boolean? = false
    var `redisplayStats`: InAppDisplayStats? = null
    var `isTriggerChanged`: Boolean? = false
    var `isDisplayedInSession`: Boolean? = false
    var `isFinished`: Boolean? = false
    // Starts with every bit set; bit n stands for constructor parameter n and is cleared when that
    // key is read, e.g. reading delay (parameter 4) clears bit 4 via 0xffffffef. Set bits tell the
    // default-argument constructor to use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicate key overwrites the value read earlier.
      when (reader.selectName(options)) {
        // Required: an explicit null fails here, an absent key fails later with missingProperty,
        // and no mask bit is cleared.
        0 -> `messageId` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "track_id", reader)

        1 -> `campaignId` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaignId", "campaignId", reader)

        2 -> `content` = inAppMessageContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)

        3 -> {
          // Clearing the bit even when the value is null means an explicit JSON null is passed as
          // null instead of falling back to the default.
          `delayUntil` = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          `delay` = nullableTimeAtMillisAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          `tag` = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          `isPreview` = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("isPreview", "preview", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          `allowDuplicates` = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("allowDuplicates", "allow_multi_publish", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          `redisplayStats` = inAppDisplayStatsAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("redisplayStats", "redisplay_stats", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          `isTriggerChanged` = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("isTriggerChanged", "is_trigger_changed", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        10 -> {
          `isDisplayedInSession` = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("isDisplayedInSession", "is_displayed_in_session", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }

        11 -> {
          `isFinished` = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("isFinished", "is_finished", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff007 has bits 3 to 11 cleared, so the direct call happens only when all nine optional
    // keys were present; e.g. an object lacking only tag leaves bit 5 set, giving 0xfffff027, and
    // takes the reflective path.
    return if (mask0 == 0xfffff007.toInt()) {
      @Suppress("UNCHECKED_CAST")
      InAppMessage(
              `messageId` = `messageId` ?: throw Util.missingProperty("messageId", "track_id", reader),
              `campaignId` = `campaignId` ?: throw Util.missingProperty("campaignId", "campaignId", reader),
              `content` = `content` ?: throw Util.missingProperty("content", "content", reader),
              `delayUntil` = `delayUntil`,
              `delay` = `delay`,
              `tag` = `tag`,
              `isPreview` = `isPreview`!!,
              `allowDuplicates` = `allowDuplicates`!!,
              `redisplayStats` = `redisplayStats`!!,
              `isTriggerChanged` = `isTriggerChanged`!!,
              `isDisplayedInSession` = `isDisplayedInSession`!!,
              `isFinished` = `isFinished`!!
      )
    } else {
      // The parameter types must match the class's synthetic constructor exactly: the twelve
      // properties, a trailing ArrayList parameter, the int mask and the default-constructor
      // marker; a mismatch fails here with NoSuchMethodException.
      val localConstructor: Constructor<InAppMessage> = this.constructorRef ?:
      InAppMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              InAppMessageContent::class.java, String::class.java, Time::class.java, String::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              InAppDisplayStats::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, ArrayList::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The ArrayList argument is null and its bit 12 is never cleared, so that parameter always
      // takes its default; the last null fills the marker slot.
      localConstructor.newInstance(
              `messageId` ?: throw Util.missingProperty("messageId", "track_id", reader),
              `campaignId` ?: throw Util.missingProperty("campaignId", "campaignId", reader),
              `content` ?: throw Util.missingProperty("content", "content", reader),
              `delayUntil`,
              `delay`,
              `tag`,
              `isPreview`,
              `allowDuplicates`,
              `redisplayStats`,
              `isTriggerChanged`,
              `isDisplayedInSession`,
              `isFinished`,
              null,
              mask0,
              null
      )
    }
  }

  /**
   * Every property is written, including null ones; whether a null appears as a JSON null depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: InAppMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("track_id")
    stringAdapter.toJson(writer, value_.messageId)
    writer.name("campaignId")
    stringAdapter.toJson(writer, value_.campaignId)
    writer.name("content")
    inAppMessageContentAdapter.toJson(writer, value_.content)
    writer.name("delay_until")
    nullableStringAdapter.toJson(writer, value_.delayUntil)
    writer.name("delay")
    nullableTimeAtMillisAdapter.toJson(writer, value_.delay)
    writer.name("tag")
    nullableStringAdapter.toJson(writer, value_.tag)
    writer.name("preview")
    booleanAdapter.toJson(writer, value_.isPreview)
    writer.name("allow_multi_publish")
    booleanAdapter.toJson(writer, value_.allowDuplicates)
    writer.name("redisplay_stats")
    inAppDisplayStatsAdapter.toJson(writer, value_.redisplayStats)
    writer.name("is_trigger_changed")
    booleanAdapter.toJson(writer, value_.isTriggerChanged)
    writer.name("is_displayed_in_session")
    booleanAdapter.toJson(writer, value_.isDisplayedInSession)
    writer.name("is_finished")
    booleanAdapter.toJson(writer, value_.isFinished)
    writer.endObject()
  }
}
