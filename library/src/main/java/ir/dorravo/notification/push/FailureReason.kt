/*
 * Why a message could not be handled at all, reported upstream with the message id.
 */
package ir.dorravo.notification.push

enum class FailureReason {
    PARSE_FAILED
}
