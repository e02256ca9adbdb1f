/*
 * Validation errors of a notification message, counted per message by NotificationErrorTracker.
 */
package ir.dorravo.notification.push

enum class NotificationError {
    // Neither title nor content, so there is nothing to show
    EMPTY_CONTENT
}
