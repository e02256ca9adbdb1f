/*
 * Runs on the cpu executor for one metrix FCM message: reads its data map into a message batch and
 * posts every message of the batch to the post office, where the parser of its type picks it up.
 * A parcel that cannot be read is logged with its data, and nothing is posted.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messaging.MessageHandlingException
import ir.dorravo.notification.messaging.RawDownstreamMessage

internal class MetrixMessageTask(
    private val handler: FcmHandlerImpl,
    private val data: Map<String, Any?>?
) : () -> Unit {
    override fun invoke() {
        val fcmMessaging = handler.fcmMessaging
        val batch = try {
            fcmMessaging.downstreamMessageAdapter.value.fromJsonValue(data) ?: return
        } catch (e: Exception) {
            Mlog.error(
                "Messaging",
                MessageHandlingException("Could not parse downstream parcel", e),
                "Data" to fcmMessaging.anyAdapter.value.toJson(data)
            )
            return
        }
        batch.messages.forEach {
            fcmMessaging.postOffice.messageRelay.accept(it as RawDownstreamMessage)
        }
    }
}
