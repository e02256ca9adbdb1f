/*
 * One incoming message: its id, a numeric type matched against adapter tags, and the undecoded
 * payload.
 */
package ir.dorravo.notification.messaging

internal class RawDownstreamMessage(
    val messageId: String,
    val type: Int,
    val rawData: Any
) {
    /**
     * Only the id and type are printed; the payload is left out.
     */
    override fun toString(): String {
        return "RawDownstreamMessage[Id=$messageId Type=$type]"
    }
}
