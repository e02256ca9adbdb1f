/*
 * Why a parsed notification failed while it was being shown, kept by NotificationErrorHandler until
 * the FAILED status goes upstream.
 */
package ir.dorravo.notification.push

enum class NotificationFailureReason {
    UNKNOWN
}
