/*
 * Holds one message's error tallies, keyed by build step and by validation error.
 */
package ir.dorravo.notification.push

class MessageErrorCounts(
    val buildErrors: MutableMap<NotificationPayloadKey, Int>,
    val validationErrors: MutableMap<NotificationError, Int>
)
