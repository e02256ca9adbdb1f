/*
 * Lifecycle states of the FCM token. Each @Json name repeats the constant's name, so the
 * Moshi-serialized form stays fixed even if a constant is renamed.
 */
package ir.dorravo.notification.messaging.fcm;

import com.squareup.moshi.Json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FcmTokenStatus {
    @Json(name = "UNAVAILABLE")
    UNAVAILABLE,

    @Json(name = "NO_TOKEN")
    NO_TOKEN,

    @Json(name = "GENERATED")
    GENERATED,

    @Json(name = "SYNCING")
    SYNCING,

    @Json(name = "SYNCED")
    SYNCED;

    private static final EnumEntries<FcmTokenStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FcmTokenStatus> getEntries() {
        return ENTRIES;
    }
}
