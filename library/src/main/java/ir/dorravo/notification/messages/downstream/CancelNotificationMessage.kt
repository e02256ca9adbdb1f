/*
 * Asks to cancel the scheduled notification whose wrapper id is id. Parser ties it to message
 * type 2.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.messaging.MessageAdapterBase

@JsonClass(generateAdapter = true)
internal class CancelNotificationMessage(@Json(name = "id") val id: String) {
    val wrapperId: String get() = id

    class Parser : MessageAdapterBase<CancelNotificationMessage>(2, ::CancelNotificationMessageJsonAdapter)
}
