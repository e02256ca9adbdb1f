/*
 * Fills a Notification.Builder from one NotificationMessage in four steps: texts, icon and
 * behaviour; style and images; click, dismiss and button intents; LED and sound. Each part runs
 * guarded by its payload key: a failing part counts a build error for that key and, until the key
 * reaches its attempt limit, fails its step with NotificationBuildException (the build is then
 * retried); once the limit is reached the part is left out. mapErrors turns the failures of the
 * steps into the one error the build fails with.
 */
package ir.dorravo.notification.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Build
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.ui.TrampolineActivity
import ir.dorravo.notification.utils.IconHelper
import ir.dorravo.notification.utils.ImageDownloader
import ir.dorravo.notification.utils.getNotificationButtonIds
import ir.dorravo.notification.utils.notificationFlag
import java.io.File

@Suppress("DEPRECATION")
internal class BuildErrorMapper(
    private val context: Context,
    private val message: NotificationMessage,
    private val notificationId: Int,
    private val messageJson: String,
    private val errorTracker: NotificationErrorTracker,
    private val imageDownloader: ImageDownloader,
    private val settings: NotificationSettings
) {
    // Set by applyLightsAndSound when the message's own sound is to be played
    var customSound: File? = null
        private set

    fun applyContentAndBehaviour(builder: Notification.Builder) {
        guard(NotificationPayloadKey.CONTENT) {
            builder.setContentTitle(message.title).setContentText(message.content)
            message.summary?.let { builder.setSubText(it) }
        }
        guard(NotificationPayloadKey.SMALL_ICON) {
            val iconUrl = message.smallIconUrl
            if (iconUrl != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setSmallIcon(Icon.createWithBitmap(imageDownloader.loadImage(iconUrl)))
            } else {
                builder.setSmallIcon(smallIconResource())
            }
        }
        guard(NotificationPayloadKey.TICKER) { message.ticker?.let { builder.setTicker(it) } }
        guard(NotificationPayloadKey.PRIORITY) { builder.setPriority(message.priority) }
        guard(NotificationPayloadKey.ON_GOING) { builder.setOngoing(message.permanentPush) }
        guard(NotificationPayloadKey.AUTO_CANCEL) { builder.setAutoCancel(!message.permanentPush) }
        guard(NotificationPayloadKey.BADGE) { message.badgeState?.let { builder.setNumber(it) } }
    }

    fun applyStyle(builder: Notification.Builder) {
        guard(NotificationPayloadKey.ICON) {
            message.iconUrl?.let { builder.setLargeIcon(imageDownloader.loadImage(IconHelper.getIconForDevice(context, it))) }
        }
        val imageUrl = message.imageUrl
        val pictureShown = imageUrl != null && guard(NotificationPayloadKey.IMAGE) {
            val style = Notification.BigPictureStyle().bigPicture(imageDownloader.loadImage(imageUrl))
            message.bigTitle?.let { style.setBigContentTitle(it) }
            message.summary?.let { style.setSummaryText(it) }
            message.bigIconUrl?.let { style.bigLargeIcon(imageDownloader.loadImage(it)) }
            builder.setStyle(style)
        }
        if (!pictureShown && (message.bigTitle != null || message.bigContent != null)) {
            guard(NotificationPayloadKey.BIG_CONTENT) {
                val style = Notification.BigTextStyle().bigText(message.bigContent ?: message.content)
                message.bigTitle?.let { style.setBigContentTitle(it) }
                message.summary?.let { style.setSummaryText(it) }
                builder.setStyle(style)
            }
        }
    }

    fun applyIntents(builder: Notification.Builder) {
        guard(NotificationPayloadKey.ACTION_INTENT) {
            builder.setContentIntent(clickIntent(NotificationActionService.INTERACTION_CLICK, null))
        }
        guard(NotificationPayloadKey.DISMISS_INTENT) {
            val intent = interactionIntent(Intent(context, NotificationActionService::class.java), NotificationActionService.INTERACTION_DISMISS)
            builder.setDeleteIntent(PendingIntent.getService(context, requestCode(NotificationActionService.INTERACTION_DISMISS, null), intent, notificationFlag()))
        }
        guard(NotificationPayloadKey.BUTTONS) {
            val buttonIds = getNotificationButtonIds(message.buttons)
            message.buttons.withIndex().sortedBy { it.value.order }.forEach { (i, button) ->
                val icon = button.icon?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
                val intent = clickIntent(NotificationActionService.INTERACTION_BUTTON, buttonIds[i])
                builder.addAction(Notification.Action.Builder(icon, button.text, intent).build())
            }
        }
    }

    fun applyLightsAndSound(builder: Notification.Builder) {
        guard(NotificationPayloadKey.LED) {
            message.ledColor?.let { builder.setLights(Color.parseColor(it), message.ledOnTime, message.ledOffTime) }
        }
        guard(NotificationPayloadKey.SOUND) {
            val soundUrl = message.soundUrl
            if (settings.customSoundEnabled && soundUrl != null) {
                customSound = imageDownloader.soundFile(soundUrl)
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND)
            }
        }
    }

    fun mapErrors(buildErrors: List<Throwable>): Throwable {
        buildErrors.forEach {
            Mlog.warn("Notification", "Building notification failed", it, "Message Id" to message.messageId)
        }
        return buildErrors.firstOrNull { it !is NotificationBuildException } ?: buildErrors.first()
    }

    /**
     * Runs one part of a step; returns whether it ran without error.
     */
    private fun guard(step: NotificationPayloadKey, part: () -> Unit): Boolean {
        try {
            part()
            return true
        } catch (e: Exception) {
            errorTracker.countBuildError(message, step)
            if (!errorTracker.hasReachedMaxAttempts(message.messageId, step)) {
                throw NotificationBuildException(step, e)
            }
            Mlog.warn("Notification", "Leaving out a notification part that keeps failing", e, "Step" to step)
            return false
        }
    }

    private fun smallIconResource(): Int =
        message.smallIcon?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }?.takeIf { it != 0 }
            ?: context.applicationInfo.icon.takeIf { it != 0 }
            ?: android.R.drawable.ic_dialog_info

    private fun interactionIntent(intent: Intent, interaction: String): Intent = intent
        .putExtra(NotificationActionService.EXTRA_MESSAGE, messageJson)
        .putExtra(NotificationActionService.EXTRA_INTERACTION, interaction)
        .putExtra(NotificationActionService.EXTRA_NOTIFICATION_ID, notificationId)

    // Clicks open TrampolineActivity, which hands the extras to NotificationActionService
    private fun clickIntent(interaction: String, buttonId: String?): PendingIntent {
        val intent = interactionIntent(Intent(context, TrampolineActivity::class.java), interaction)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        buttonId?.let { intent.putExtra(NotificationActionService.EXTRA_BUTTON_ID, it) }
        return PendingIntent.getActivity(context, requestCode(interaction, buttonId), intent, notificationFlag())
    }

    private fun requestCode(interaction: String, buttonId: String?) = "${message.messageId}/$interaction/$buttonId".hashCode()
}
