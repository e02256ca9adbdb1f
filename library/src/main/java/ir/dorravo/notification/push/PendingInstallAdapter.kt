/*
 * Moshi adapter that converts PendingInstall to and from a flat map with snake_case keys. toJson
 * writes the install delay as a number of seconds, and fromJson rebuilds it as a Time in
 * TimeUnit.SECONDS, so the two directions must keep the same unit and key names.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

import ir.dorravo.utils.common.Time

import java.util.concurrent.TimeUnit

internal class PendingInstallAdapter {
    @ToJson
    fun toJson(pendingInstall: PendingInstall): Map<String, Any?> = mapOf(
        "message_id" to pendingInstall.messageId,
        "package_name" to pendingInstall.packageName,
        "time_to_install" to pendingInstall.timeToInstall?.toSeconds(),
        "notif_title" to pendingInstall.notifTitle,
        "open_immediate" to pendingInstall.openImmediate,
        "existing_version" to pendingInstall.existingVersion,
        "last_update_time" to pendingInstall.lastUpdateTime
    )

    @FromJson
    fun fromJson(json: Map<String, Any?>): PendingInstall {
        // message_id, package_name and open_immediate are required. If one is absent or has the
        // wrong type, the safe cast gives null and the elvis throws JsonDataException.
        val messageId = json["message_id"] as? String
                ?: throw JsonDataException("Missing 'message_id' field")
        val packageName = json["package_name"] as? String
                ?: throw JsonDataException("Missing 'package_name' field")
        // JSON numbers arrive as Double, so the numeric fields are read as any Number; an absent or
        // null value gives null.
        val timeToInstall = (json["time_to_install"] as Number?)?.toLong()
        val timeToInstallTime = if (timeToInstall != null) Time(timeToInstall, TimeUnit.SECONDS) else null
        val notifTitle = json["notif_title"] as String?
        val openImmediate = json["open_immediate"] as? Boolean
                ?: throw JsonDataException("Missing 'open_immediate' field")
        val existingVersion = json["existing_version"] as String?
        val lastUpdateTime = (json["last_update_time"] as Number?)?.toLong()
        return PendingInstall(messageId, packageName, timeToInstallTime, notifTitle, openImmediate, existingVersion, lastUpdateTime)
    }
}
