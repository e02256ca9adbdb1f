/*
 * A map of string keys to values that lives in its own SharedPreferences file, each value stored as
 * JSON with the time it was written. With a retention time, an entry older than that is gone: it
 * is dropped when the map is loaded and reads as absent afterwards.
 */
package ir.dorravo.internal

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.nowMillis

class PersistedMap<T> private constructor(
    private val prefs: SharedPreferences,
    private val adapter: JsonAdapter<T>,
    private val retentionTime: Time?,
    private val data: LinkedHashMap<String, T>,
) : MutableMap<String, T> by data {
    private val savedAt = HashMap<String, Long>()

    internal constructor(prefs: SharedPreferences, adapter: JsonAdapter<T>, retentionTime: Time?) :
        this(prefs, adapter, retentionTime, LinkedHashMap())

    init {
        val editor = prefs.edit()
        prefs.all.forEach { (key, stored) ->
            val text = stored as? String ?: return@forEach
            val time = text.substringBefore(':').toLongOrNull()
            val value = runCatching { adapter.fromJson(text.substringAfter(':')) }.getOrNull()
            if (time == null || value == null || isExpired(time)) {
                editor.remove(key)
            } else {
                data[key] = value
                savedAt[key] = time
            }
        }
        editor.apply()
    }

    private fun isExpired(time: Long) = retentionTime != null && time + retentionTime.toMillis() < nowMillis()

    @Synchronized
    override fun get(key: String): T? {
        val time = savedAt[key] ?: return null
        if (isExpired(time)) {
            remove(key)
            return null
        }
        return data[key]
    }

    override fun containsKey(key: String) = get(key) != null

    @Synchronized
    override fun put(key: String, value: T): T? {
        val time = nowMillis()
        savedAt[key] = time
        prefs.edit().putString(key, "$time:${adapter.toJson(value)}").apply()
        return data.put(key, value)
    }

    override fun putAll(from: Map<out String, T>) = from.forEach { (key, value) -> put(key, value) }

    @Synchronized
    override fun remove(key: String): T? {
        savedAt.remove(key)
        prefs.edit().remove(key).apply()
        return data.remove(key)
    }

    @Synchronized
    override fun clear() {
        savedAt.clear()
        prefs.edit().clear().apply()
        data.clear()
    }
}
