/*
 * Moshi factory for a base type whose JSON objects name their subtype in one label key, e.g.
 * {"action_type": "U", "url": "…"}. Each label is tied to a subtype and the function that makes
 * its adapter; a label with no subtype goes to the default adapter, and a value that fails to
 * decode becomes the fallback value. Writing puts the label first, then the subtype's own keys.
 */
package ir.dorravo.notification.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

internal class RuntimeJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String,
) : JsonAdapter.Factory {
    private val subtypes = mutableMapOf<String, Pair<Class<out T>, (Moshi) -> JsonAdapter<out T>>>()
    private var defaultFactory: ((Moshi) -> JsonAdapter<out T>)? = null
    private var fallbackValue: T? = null

    fun registerSubtype(label: String, subtype: Class<out T>, factory: (Moshi) -> JsonAdapter<out T>) {
        subtypes[label] = subtype to factory
    }

    fun registerDefault(factory: (Moshi) -> JsonAdapter<out T>) {
        defaultFactory = factory
    }

    fun setFallbackValueOnError(value: T) {
        fallbackValue = value
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        return Adapter(moshi).nullSafe()
    }

    private inner class Adapter(private val moshi: Moshi) : JsonAdapter<T>() {
        override fun fromJson(reader: JsonReader): T? {
            val value = reader.readJsonValue()
            return try {
                val label = (value as? Map<*, *>)?.get(labelKey)
                val factory = subtypes[label]?.second ?: defaultFactory
                    ?: throw JsonDataException("No subtype of ${baseType.simpleName} for $labelKey '$label'")
                factory(moshi).fromJsonValue(value)
            } catch (e: Exception) {
                fallbackValue ?: throw e
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun toJson(writer: JsonWriter, value: T?) {
            val subtype = (value as Any).javaClass
            val entry = subtypes.entries.firstOrNull { it.value.first == subtype }
            val adapter = (entry?.value?.second?.invoke(moshi) ?: moshi.adapter(subtype)) as JsonAdapter<Any>
            val fields = LinkedHashMap<String, Any?>()
            entry?.let { fields[labelKey] = it.key }
            fields.putAll(adapter.toJsonValue(value) as Map<String, Any?>)
            writer.jsonValue(fields)
        }
    }

    companion object {
        fun <T> of(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
