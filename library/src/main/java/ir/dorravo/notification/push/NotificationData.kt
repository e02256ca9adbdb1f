/*
 * The content a notification was built from, as handed to MetrixNotificationListener.
 */
package ir.dorravo.notification.push

data class NotificationData(
    val messageId: String,
    val title: String?,
    val content: String?,
    val bigTitle: String?,
    val bigContent: String?,
    val imageUrl: String?,
    val iconUrl: String?,
    val largeIconUrl: String?,
    val summary: String?,
    val customContent: Map<String, Any?>?,
    val buttons: List<NotificationButtonData>
)
