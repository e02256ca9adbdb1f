/*
 * Sets the app launcher icon badge count through ShortcutBadger, but only on API levels from
 * KitKat up to, but not including, Oreo, and only while the app's notifications are enabled.
 */
package ir.dorravo.notification.utils

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import ir.dorravo.internal.log.Mlog
import me.leolin.shortcutbadger.ShortcutBadger

internal fun applyShortcutBadge(context: Context, badge: Int) {
    // On any other API level the call does nothing: API 26 fails the first test and API 18 fails
    // the second.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Disabled notifications leave the badge unchanged.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return
        }
        try {
            ShortcutBadger.applyCount(context, badge)
        } catch (e: NoClassDefFoundError) {
            // A missing ShortcutBadger class is logged twice and then ignored.
            Mlog.warn("Notification", "Failed to set badge. ShortcutBadger not found class path",e)
            Log.w(
                "MetrixNotification",
                "Failed to set badge to the app launcher icon." +
                        "\nIf you want the badge to be set, please Make sure that ShortcutBadge library is imported." +
                        "\nVisit https://github.com/leolin310148/ShortcutBadger for more information." +
                        "\nOtherwise, you can ignore this message."
            )
        }
    }
}
