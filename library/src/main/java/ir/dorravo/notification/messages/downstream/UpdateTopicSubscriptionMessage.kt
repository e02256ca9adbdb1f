/*
 * Asks the app to subscribe to, or unsubscribe from, a push topic. Parser ties it to message type
 * 12.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.messaging.MessageAdapterBase

@JsonClass(generateAdapter = true)
internal class UpdateTopicSubscriptionMessage(
    @Json(name = "topic") val topic: String,
    @Json(name = "subscribe") val subscribe: Boolean = true
) {
    class Parser : MessageAdapterBase<UpdateTopicSubscriptionMessage>(
        12, { moshi -> moshi.adapter(UpdateTopicSubscriptionMessage::class.java) }
    )
}
