/*
 * Pairs a message type (adapterTag) with the function that builds, from a Moshi, the JSON adapter
 * for messages of that type.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

abstract class MessageAdapterBase<T>(val adapterTag: Int, val adapterProvider: (Moshi) -> JsonAdapter<T>)
