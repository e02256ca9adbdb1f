/*
 * Wraps the given list and exposes it only as a read-only Collection.
 */
package ir.dorravo.notification.messaging

/**
 * The parcel id is only checked for null, not kept.
 */
class MessageBatch(parcelId: String, messages: ArrayList<*>) {
    val messages: Collection<*> = messages
}
