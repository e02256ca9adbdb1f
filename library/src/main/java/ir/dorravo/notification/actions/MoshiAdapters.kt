/*
 * Looks up the Moshi adapter for a class, with no qualifiers, under the given property name. The
 * adapter's type comes from the variable it is assigned to, so nullable and non-null uses share it.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal object MoshiAdapters {
    fun <T> adapter(moshi: Moshi, type: Class<*>, name: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), name)
}
