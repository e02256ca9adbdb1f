/*
 * Batches configuration edits pushed into relay and writes them to SharedPreferences. Each change
 * is appended to a list on the shared scheduler. throttleLast then fires at most once per 50 ms
 * window, and each firing applies the whole accumulated list in one editor and empties it. Callers
 * fill pending, and each flush clears it.
 */
package ir.dorravo.notification.internal

import android.content.SharedPreferences
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import com.jakewharton.rxrelay2.PublishRelay
import ir.dorravo.notification.utils.rx.keepDoing
import java.util.concurrent.TimeUnit
import javax.inject.Provider

/**
 * Collects config changes and persists them to the [SharedPreferences]
 * store in throttled batches.
 */
internal class ConfigStore(private val prefs: SharedPreferences, moshi: MetrixMoshi) {
    /**
     * Producers push changes through accept; the edits reach the preferences only through this
     * relay.
     */
    val relay = PublishRelay.create<ConfigChange>()
    private val changes = ArrayList<ConfigChange>()
    val pending = LinkedHashMap<String, ConfigChange>()

    init {
        relay.observeOn(SchedulerHolder.scheduler)
            .doOnNext { change ->
                changes.add(change)
            }
            .throttleLast(50, TimeUnit.MILLISECONDS, SchedulerHolder.scheduler)
            .keepDoing("Config") {
                val editor = prefs.edit()
                // Changes are applied in arrival order, so a put followed by a remove of the same
                // key leaves that key removed.
                changes.forEach { change ->
                    when (change.type) {
                        0 -> {
                            editor.putString(change.key, change.value)
                        }
                        1 -> {
                            editor.remove(change.key)
                        }
                        else -> {
                            // Unknown change type, ignore it
                        }
                    }
                }
                // apply writes to disk asynchronously, while the in-memory preferences change at
                // once.
                editor.apply()

                Mlog.trace("Config", "Persisted ${changes.size} config changes", "Changes" to changes.map { change ->
                    when (change.type) {
                        0 -> {
                            "UPDATE ${change.key} -> ${change.value}"
                        }
                        1 -> {
                            "REMOVE ${change.key}"
                        }
                        else -> "UNKNOWN CHANGE"
                    }
                })

                changes.clear()
                pending.clear()
            }
    }

    // Values are read when get is called, so a config update reaches later reads; a change not yet
    // persisted is read from pending.
    private val metrixMoshi = moshi

    private fun storedString(key: String): String? = pending[key]?.value ?: prefs.getString(key, null)

    fun storedInt(key: String, default: Int): Provider<Int> =
        Provider { storedString(key)?.toIntOrNull() ?: default }

    fun storedLong(key: String, default: Long): Provider<Long> =
        Provider { storedString(key)?.toLongOrNull() ?: default }

    fun <T> storedObject(key: String, default: T, type: Class<T>): Provider<T> =
        Provider { storedString(key)?.let { metrixMoshi.adapter(type).fromJsonValue(it) } ?: default }
}
