/*
 * The user-facing notification switches, kept in shared storage: notifications on/off (default on)
 * and custom sound on/off (default on), plus the app's listener, which lives only in memory.
 */
package ir.dorravo.notification.push

import android.content.Context
import ir.dorravo.internal.MetrixStorage
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class NotificationSettings(context: Context, storage: MetrixStorage) {

    var notificationsEnabled: Boolean by storedFlag(storage, "notifications_enabled")

    var customSoundEnabled: Boolean by storedFlag(storage, "custom_sound_enabled")

    @JvmField
    var notificationListener: MetrixNotificationListener? = null

    private fun storedFlag(storage: MetrixStorage, key: String): ReadWriteProperty<Any?, Boolean> {
        val stored = storage.storedBoolean(key, true)
        return object : ReadWriteProperty<Any?, Boolean> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = stored.get()
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = stored.set(value)
        }
    }
}
