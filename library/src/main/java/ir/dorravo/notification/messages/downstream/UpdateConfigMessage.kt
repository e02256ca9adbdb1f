package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.messaging.MessageAdapterBase

/**
 * Carries config values to update and config keys to remove. Both parts can arrive in the same message,
 * so the class keeps a map for the updated keys and a list for the removed ones.
 * @property updateValues values to set, by key
 * @property removeValues keys to remove
 */
@JsonClass(generateAdapter = true)
internal class UpdateConfigMessage(
    @Json(name = "update") val updateValues: Map<String, String> = mapOf(),
    @Json(name = "remove") val removeValues: List<String> = listOf()
) {
    // Config updates arrive as message type 3.
    class Parser : MessageAdapterBase<UpdateConfigMessage>(3, UpdateConfigMessageAdapterFactory)
}
