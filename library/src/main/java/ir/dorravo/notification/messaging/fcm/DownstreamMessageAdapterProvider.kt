/*
 * Supplies the Moshi adapter for MessageBatch from FcmMessaging's Moshi, for use as a lazy
 * initializer.
 */
package ir.dorravo.notification.messaging.fcm

import com.squareup.moshi.JsonAdapter
import ir.dorravo.notification.messaging.MessageBatch

internal class DownstreamMessageAdapterProvider(private val fcmMessaging: FcmMessaging) :
    () -> JsonAdapter<MessageBatch> {
    override fun invoke() = fcmMessaging.moshi.adapter(MessageBatch::class.java)
}
