/*
 * Writes each string it is called with to writer as a JSON value, using the stringAdapter of
 * adapter.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonWriter

internal class AdapterStringWriter(
        val adapter: InAppMessage.Adapter,
        val writer: JsonWriter
) : (String) -> Unit {
    override fun invoke(s: String) = adapter.stringAdapter.toJson(writer, s)
}
