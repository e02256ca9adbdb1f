/*
 * The server's answer to a message the library sent; it carries nothing the library reads.
 * internal.NotificationInitializer listens for it with Parser(10).
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class ResponseMessage {
    class Parser(adapterTag: Int) :
        MessageAdapterBase<ResponseMessage>(adapterTag, { moshi -> moshi.adapter(ResponseMessage::class.java) })
}
