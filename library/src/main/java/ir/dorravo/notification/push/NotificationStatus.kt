/*
 * Outcome of showing a notification, sent upstream under its event name.
 */
package ir.dorravo.notification.push

enum class NotificationStatus(val eventName: String) {
    PUBLISHED("Published"),
    FAILED("Failed")
}
