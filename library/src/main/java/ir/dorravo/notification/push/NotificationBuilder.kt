/*
 * Builds the Android notification of one message: a builder on the message's channel (the default
 * channel when the message names none or one that does not exist), then the four steps of
 * BuildErrorMapper. Step failures make the returned Single fail through BuildErrorsHandler. Once
 * built, the message's own sound (custom sound on) starts playing.
 */
package ir.dorravo.notification.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import io.reactivex.Single
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.ImageDownloader
import ir.dorravo.notification.utils.createDefaultNotificationChannel
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.utils.common.seconds

class NotificationBuilder(
    private val context: Context,
    private val stateManager: NotificationStateManager,
    private val errorHandler: NotificationErrorHandler,
    private val imageDownloader: ImageDownloader,
    private val settings: NotificationSettings,
    private val moshi: MetrixMoshi
) {
    fun build(message: NotificationMessage, notificationId: Int): Single<Notification> = Single.defer {
        val builder = newBuilder(message)
        val messageJson = moshi.adapter(NotificationMessage::class.java).toJson(message)
        val mapper = BuildErrorMapper(context, message, notificationId, messageJson, errorHandler.errorTracker, imageDownloader, settings)
        val steps = listOf(
            PushBuilderContentStep(mapper, builder),
            PushBuilderStyleStep(mapper, builder),
            PushBuilderIntentsStep(mapper, builder),
            PushBuilderLightsAndSoundStep(mapper, builder)
        )
        // Every step runs, so one build reports the failures of all steps
        val buildErrors = steps.mapNotNull { step ->
            try {
                step()
                null
            } catch (e: Exception) {
                e
            }
        }
        BuildErrorsHandler(builder, mapper).invoke(buildErrors).map { it.build() }.doOnSuccess {
            mapper.customSound?.let { NotificationSoundPlayer(it.path, seconds(10L)).play().justDo("Notification") }
        }
    }

    private fun newBuilder(message: NotificationMessage): Notification.Builder {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            return Notification.Builder(context)
        }
        createDefaultNotificationChannel(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = message.notifChannelId?.takeIf { manager.getNotificationChannel(it) != null }
            ?: "__metrix_notif_channel_id"
        return Notification.Builder(context, channelId)
    }
}
