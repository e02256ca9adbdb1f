/*
 * The core's storage on SharedPreferences: single values (storedInt, storedLong, storedString,
 * storedBoolean, storedObject), maps with a retention time (createStoredMap) and sets
 * (createStoredSet), all kept across restarts. Objects are stored as JSON through the shared Moshi.
 */
package ir.dorravo.internal

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.utils.common.Time
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MetrixStorage(private val context: Context, private val moshi: MetrixMoshi) {
    private val prefs: SharedPreferences = context.getSharedPreferences("metrix_storage", Context.MODE_PRIVATE)

    /**
     * One stored value: get reads it (the default when unset), set writes it; also usable as a
     * property delegate (`var enabled by storage.storedBoolean("enabled", true)`).
     */
    class StoredValue<T>(private val read: () -> T, private val write: (T) -> Unit) : ReadWriteProperty<Any?, T> {
        fun get(): T = read()
        fun set(value: T) = write(value)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = read()
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(value)
    }

    fun storedInt(key: String, default: Int) =
        StoredValue({ prefs.getInt(key, default) }, { prefs.edit().putInt(key, it).apply() })

    fun storedLong(key: String, default: Long) =
        StoredValue({ prefs.getLong(key, default) }, { prefs.edit().putLong(key, it).apply() })

    fun storedString(key: String, default: String) =
        StoredValue({ prefs.getString(key, default) ?: default }, { prefs.edit().putString(key, it).apply() })

    fun storedBoolean(key: String, default: Boolean) =
        StoredValue({ prefs.getBoolean(key, default) }, { prefs.edit().putBoolean(key, it).apply() })

    fun <T> storedObject(key: String, default: T, type: Class<T>) = StoredValue(
        { prefs.getString(key, null)?.let { runCatching { moshi.adapter(type).fromJson(it) }.getOrNull() } ?: default },
        { prefs.edit().putString(key, moshi.adapter(type).toJson(it)).apply() },
    )

    /**
     * A map kept in its own preferences file; entries older than [retentionTime] are dropped. The
     * values convert through [adapter]: a JsonAdapter<T>, or an object with @ToJson/@FromJson
     * methods added to the shared Moshi; with none, the shared Moshi's adapter for [type].
     */
    fun <T> createStoredMap(
        name: String,
        type: Class<T>,
        adapter: Any? = null,
        retentionTime: Time? = null,
    ): PersistedMap<T> {
        @Suppress("UNCHECKED_CAST")
        val jsonAdapter = when (adapter) {
            null -> moshi.adapter(type)
            is JsonAdapter<*> -> adapter as JsonAdapter<T>
            else -> moshi.moshi.newBuilder().add(adapter).build().adapter(type)
        }
        return PersistedMap(
            context.getSharedPreferences("metrix_map_$name", Context.MODE_PRIVATE),
            jsonAdapter,
            retentionTime,
        )
    }

    fun <T> createStoredSet(name: String, type: Class<T>): MutableSet<T> =
        PersistedSet<T>(prefs, "set_$name", { moshi.moshi.adapter(Types.newParameterizedType(List::class.java, type)) })

    /**
     * A set written whole, as a JSON list under one key, after every change.
     */
    private class PersistedSet<T>(
        private val prefs: SharedPreferences,
        private val key: String,
        private val adapter: () -> JsonAdapter<List<T>>,
        private val data: LinkedHashSet<T> = LinkedHashSet(),
    ) : MutableSet<T> by data {
        init {
            prefs.getString(key, null)?.let { runCatching { adapter().fromJson(it) }.getOrNull() }?.let { data.addAll(it) }
        }

        private fun <R> save(result: R): R {
            prefs.edit().putString(key, adapter().toJson(data.toList())).apply()
            return result
        }

        @Synchronized override fun add(element: T) = save(data.add(element))
        @Synchronized override fun addAll(elements: Collection<T>) = save(data.addAll(elements))
        @Synchronized override fun remove(element: T) = save(data.remove(element))
        @Synchronized override fun removeAll(elements: Collection<T>) = save(data.removeAll(elements.toSet()))
        @Synchronized override fun retainAll(elements: Collection<T>) = save(data.retainAll(elements.toSet()))
        @Synchronized override fun clear() = save(data.clear())
    }
}
