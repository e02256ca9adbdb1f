/*
 * Predicate that keeps only raw messages whose type equals the adapter's tag; for example, a
 * message of type 30 passes only for an adapter with tag 30.
 */
package ir.dorravo.notification.messaging

internal class MessageTypeFilter(private val messageParser: MessageAdapterBase<*>) :
    (RawDownstreamMessage) -> Boolean {
    override fun invoke(rawMessage: RawDownstreamMessage): Boolean {
        return rawMessage.type == messageParser.adapterTag
    }
}
