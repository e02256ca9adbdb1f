/*
 * Collects the asset URLs a notification message needs, leaving out absent ones. Before it is
 * added, the icon URL goes through IconHelper.getIconForDevice with the handler's context.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.IconHelper

internal class NotificationAssetsProvider(private val message: NotificationMessage, private val handler: NotificationHandler) : (Unit) -> List<String> {
    override fun invoke(unit: Unit): List<String> {
        // The order is image, just-image, small icon, device icon, big icon.
        return listOfNotNull(
            message.imageUrl,
            message.justImgUrl,
            message.smallIconUrl,
            message.iconUrl?.let {
                IconHelper.getIconForDevice(handler.context, it)
            },
            message.bigIconUrl
        )
    }
}
