/*
 * One notification as the server sends it, under the JSON keys NotificationMessageJsonAdapter
 * reads and writes. Only track_id is required; every other key falls back to the default here.
 * Parser ties the message to the message type it arrives under (1 and 30).
 */
package ir.dorravo.notification.messages.downstream

import androidx.core.app.NotificationCompat
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.actions.Action
import ir.dorravo.notification.actions.AppAction
import ir.dorravo.notification.messaging.MessageAdapterBase
import ir.dorravo.utils.common.Time
import java.util.Date

/**
 * Moshi codegen builds NotificationMessageJsonAdapter from this constructor. A missing key takes
 * the parameter's default, so a bare {"track_id":"a"} yields null texts, no buttons,
 * NotificationCompat.PRIORITY_DEFAULT, LED times of 1000 each and show_app true. A missing
 * track_id makes the adapter throw instead of falling back. So does an explicit JSON null for any
 * non-null field, such as buttons, priority or led_on.
 */
@JsonClass(generateAdapter = true)
class NotificationMessage(
    @Json(name = "track_id") val messageId: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "big_title") val bigTitle: String? = null,
    @Json(name = "big_content") val bigContent: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "image") val imageUrl: String? = null,
    @Json(name = "icon") val iconUrl: String? = null,
    @Json(name = "notif_icon") val smallIcon: String? = null,
    @Json(name = "notif_icon_url") val smallIconUrl: String? = null,
    @Json(name = "big_icon") val bigIconUrl: String? = null,
    @Json(name = "buttons") val buttons: List<NotificationButton> = listOf(),
    @Json(name = "action") val action: Action = defaultAction,
    @Json(name = "priority") val priority: Int = NotificationCompat.PRIORITY_DEFAULT,
    @Json(name = "use_metrix_mini_icon") val useMetrixNotificationIcon: Boolean = false,
    @Json(name = "led_color") val ledColor: String? = null,
    @Json(name = "led_on") val ledOnTime: Int = 1000,
    @Json(name = "led_off") val ledOffTime: Int = 1000,
    @Json(name = "wake_screen") val wakeScreen: Boolean = false,
    @Json(name = "ticker") val ticker: String? = null,
    @Json(name = "sound_url") val soundUrl: String? = null,
    @Json(name = "show_app") val showNotification: Boolean = true,
    @Json(name = "bg_url") val justImgUrl: String? = null,
    @Json(name = "permanent") val permanentPush: Boolean = false,
    @Json(name = "forcePublish") val forcePublish: Boolean = false,
    @Json(name = "notif_channel_id") val notifChannelId: String? = null,
    @Json(name = "cancel_update") val cancelUpdate: String? = null,
    @Json(name = "delay_until") val delayUntil: String? = null,
    @Json(name = "delay") @TimeAtMillis val delay: Time? = null,
    @Json(name = "otk") val oneTimeKey: String? = null,
    @Json(name = "tag") val tag: String? = null,
    @Json(name = "scheduled_time") val scheduledTime: Date? = null,
    @Json(name = "av_code") val updateToAppVersion: Long? = null,
    @Json(name = "badge_count") val badgeState: Int? = null,
    @Json(name = "custom_content") val customContent: Map<String, Any?>? = null,
    @Json(name = "allow_multi_publish") val allowDuplicates: Boolean = false
) {
    // The tag is a constructor argument, so one class and one generated adapter serve two message
    // types. The dispatcher routes tag 1 to the single-notification handler and tag 30 to the
    // batch handler, each with its own parse-failure reporter.
    class Parser(adapterTag: Int) :
        MessageAdapterBase<NotificationMessage>(adapterTag, ::NotificationMessageJsonAdapter)

    // defaultAction is created once, when the companion is first used. Every message without an
    // action key therefore shares this same AppAction instance rather than getting its own.
    companion object {
        /**
         * A click on a message or button with no action of its own opens the app.
         */
        val defaultAction: Action = AppAction()
    }
}
