/*
 * Keys naming the steps or fields of a notification payload, serialized by Moshi under the short
 * snake_case names in each @Json annotation. NotificationFieldMapping picks out eight of these for
 * special-case switching.
 */
package ir.dorravo.notification.push;

import com.squareup.moshi.Json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NotificationPayloadKey {

    /**
     * Declaration order sets the ordinals, but NotificationFieldMapping indexes by ordinal() at
     * run time, so reordering constants keeps its lookups consistent.
     */
    @Json(name = "create_builder")
    CREATE_BUILDER,

    @Json(name = "dl_sound")
    SOUND_DOWNLOAD,

    @Json(name = "action_intent")
    ACTION_INTENT,

    @Json(name = "dismiss_intent")
    DISMISS_INTENT,

    @Json(name = "sm_icon")
    SMALL_ICON,

    @Json(name = "icon")
    ICON,

    @Json(name = "image")
    IMAGE,

    @Json(name = "channel_id")
    CHANNEL_ID,

    @Json(name = "led")
    LED,

    @Json(name = "sound")
    SOUND,

    @Json(name = "bg_img")
    BACKGROUND_IMAGE,

    @Json(name = "ticker")
    TICKER,

    @Json(name = "auto_cancel")
    AUTO_CANCEL,

    @Json(name = "ongoing")
    ON_GOING,

    @Json(name = "dg_icon")
    DIALOG_ICON,

    @Json(name = "buttons")
    BUTTONS,

    @Json(name = "style")
    STYLE,

    @Json(name = "priority")
    PRIORITY,

    @Json(name = "content")
    CONTENT,

    @Json(name = "big_content")
    BIG_CONTENT,

    @Json(name = "badge")
    BADGE,

    @Json(name = "finalize")
    FINALIZE,

    /**
     * Serialized as "unknown". It is one of the keys NotificationFieldMapping gives its own case,
     * number 7.
     */
    @Json(name = "unknown")
    UNKNOWN;

    private static final EnumEntries<NotificationPayloadKey> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NotificationPayloadKey> getEntries() {
        return ENTRIES;
    }
}
