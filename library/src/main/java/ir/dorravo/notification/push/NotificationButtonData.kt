/*
 * One notification button as handed to the listener: its id, text and icon.
 */
package ir.dorravo.notification.push

data class NotificationButtonData(
    val id: String,
    val text: String?,
    val icon: String?
)
