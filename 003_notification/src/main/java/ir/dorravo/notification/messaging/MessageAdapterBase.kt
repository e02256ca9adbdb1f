/*
 * Pairs an integer tag with a function that maps any value to another.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

abstract class MessageAdapterBase<T>(val adapterTag: Int, val adapterProvider: (Moshi) -> JsonAdapter<T>)
