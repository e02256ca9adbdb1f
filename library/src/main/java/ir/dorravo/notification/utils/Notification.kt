/*
 * Helpers for the SDK's system notifications: deriving button ids and a wrapper id from message
 * data, choosing PendingIntent flags, and managing notification channels. Every channel function
 * runs only on API 26+ and does nothing on older devices. The detailed createNotificationChannel
 * checks and fills in the channel settings. It then hands the channel to the overload that
 * registers it with NotificationManager. The short overload feeds it fallback values.
 */
package ir.dorravo.notification.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationButton

/**
 * A button without its own id gets an id from its position in the full list, so the third button
 * with a null id becomes "Button#2".
 */
internal fun getNotificationButtonIds(buttons: List<NotificationButton>): List<String> =
    buttons.mapIndexed { i, button -> button.id ?: "Button#$i" }

// The wrapper id is the part of the message id after the last '#'
internal fun wrapperIdOfMessage(messageId: String): String {
    // For "abc#123", the separator is at index 3 and the id starts at index 4. The check 4 < 7
    // holds, so the result is "123".
    val separatorIndex = messageId.lastIndexOf('#')
    val startOfWrapperId = if (separatorIndex == -1) -1 else separatorIndex + 1
    // With no '#' (start stays -1) or a trailing '#' such as "abc#" (start 4, not below 4), the
    // whole message id is returned after a warning.
    return if (startOfWrapperId != -1 && startOfWrapperId < messageId.length) {
        messageId.substring(startOfWrapperId)
    } else {
        Mlog.warn("Notification", "Failed to get WrapperId. Passing messageId in case of Debugging")
        messageId
    }
}

internal fun notificationFlag(): Int {
    // FLAG_IMMUTABLE exists only from API 23. Both branches keep FLAG_UPDATE_CURRENT, so an
    // existing matching PendingIntent has its extras replaced instead of a new one being made.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
}

internal fun createDefaultNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The lookup by the fixed id makes repeated calls cheap. A channel that already exists is
        // never rebuilt with these defaults.
        if (notificationManager.getNotificationChannel("__metrix_notif_channel_id") != null) {
            return
        }
        Mlog.info("Notification", "Creating default notification channel")
        val defaultNotificationChannel =
            NotificationChannel("__metrix_notif_channel_id", "Default Channel", NotificationManager.IMPORTANCE_HIGH)
        defaultNotificationChannel.enableLights(true)
        notificationManager.createNotificationChannel(defaultNotificationChannel)
    }
}

internal fun createNotificationChannel(
    context: Context,
    channelId: String?,
    channelName: String?,
    description: String?,
    importance: Int,
    enableLight: Boolean,
    enableVibration: Boolean,
    showBadge: Boolean,
    ledColor: Int,
    vibrationPattern: LongArray?
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Importance values outside 0..5 fall back to IMPORTANCE_DEFAULT. For example, the -1
        // passed by the short overload ends up as the default importance.
        val finalImportance = if (importance < NotificationManager.IMPORTANCE_NONE || importance > NotificationManager.IMPORTANCE_MAX)
            NotificationManager.IMPORTANCE_DEFAULT else importance
        val notificationChannel = NotificationChannel(channelId, channelName, finalImportance)
        description?.let {
            notificationChannel.description = it
        }
        notificationChannel.enableLights(enableLight)
        notificationChannel.lightColor = ledColor
        notificationChannel.setShowBadge(showBadge)
        notificationChannel.enableVibration(enableVibration)
        // An empty or null pattern is not applied, so the channel keeps the vibration pattern it
        // was built with.
        if (vibrationPattern != null && !vibrationPattern.isEmpty()) {
            notificationChannel.vibrationPattern = vibrationPattern
        }
        createNotificationChannel(context, notificationChannel)
    }
}

internal fun createNotificationChannel(context: Context, channelId: String?, channelName: String?, description: String?) {
    // -1 is outside the importance range, so the detailed overload turns it into IMPORTANCE_DEFAULT.
    // Lights, vibration and badge are all off, and the LED color is 0.
    createNotificationChannel(
        context,
        channelId,
        channelName,
        description,
        -1,
        false,
        false,
        false,
        0,
        null
    )
}

internal fun createNotificationChannel(context: Context, notificationChannel: NotificationChannel?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A null channel fails here with a NullPointerException from the non-null assertion.
        notificationManager.createNotificationChannel(notificationChannel!!)
    }
}

internal fun removeNotificationChannel(context: Context, channelId: String?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On devices below API 26 this call is skipped, so removal silently does nothing.
        notificationManager.deleteNotificationChannel(channelId)
    }
}

internal fun Context.areNotificationsEnabled(): Boolean =
    androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled()
