/*
 * Turns one raw downstream message into a stream holding its parsed value, or into an empty stream
 * if parsing fails. The adapter comes from the parser's adapterProvider, applied to the post
 * office's Moshi instance. On failure, the raw data is logged as JSON together with the message
 * type. The optional parseErrorHandler is then given that data (or, if it is not a map, a map
 * holding only the message's id), so a bad message is reported and dropped without ending the
 * caller's stream.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonDataException
import io.reactivex.Observable
import ir.dorravo.internal.log.Mlog
import java.io.IOException

internal class DownstreamMessageMapper(
    private val messageParser: MessageAdapterBase<*>,
    private val postOffice: PostOffice,
    private val parseErrorHandler: ((Map<String, Any?>) -> Unit)?
) : (RawDownstreamMessage) -> Observable<*> {
    override fun invoke(rawMessage: RawDownstreamMessage) = try {
        // Success path: one parsed value in a stream of one item.
        Observable.just(messageParser.adapterProvider(postOffice.moshi.moshi).fromJsonValue(rawMessage.rawData))
    } catch (e: Exception) {
        // Malformed JSON data or I/O problems are logged as errors; any other exception takes the
        // wtf branch.
        if (e is JsonDataException || e is IOException) {
            MessageHandlingException("Could not parse downstream message", e).also {
                Mlog.error(
                    "Messaging",
                    it,
                    "Message Type" to messageParser.adapterTag,
                    "Message" to postOffice.moshi.adapter(Any::class.java).toJson(rawMessage.rawData)
                )
            }
        } else {
            MessageHandlingException("Unexpected error occurred on downstream message parsing", e).also {
                Mlog.wtf(
                    "Messaging",
                    it,
                    "Message Type" to messageParser.adapterTag,
                    "Message" to postOffice.moshi.adapter(Any::class.java).toJson(rawMessage.rawData)
                )
            }
        }
        // A rawData that is not a Map (text that could not be read) is reported under the raw
        // message's id. A failure here is caught so the empty stream is still returned.
        try {
            @Suppress("UNCHECKED_CAST")
            parseErrorHandler?.invoke(rawMessage.rawData as? Map<String, Any?> ?: mapOf("message_id" to rawMessage.messageId))
        } catch (ex: Exception) {
            //TODO: Ignored
        }
        // Empty, so flatMap emits nothing for this message.
        Observable.empty<Any>()
    }
}
