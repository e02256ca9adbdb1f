/*
 * Picks the notification icon URL for this device. Large icons are drawn by the system at the
 * device's density, so the server's URL serves every device as it is.
 */
package ir.dorravo.notification.utils

import android.content.Context

internal object IconHelper {
    fun getIconForDevice(context: Context, iconUrl: String): String = iconUrl
}
