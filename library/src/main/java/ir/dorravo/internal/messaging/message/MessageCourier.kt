/*
 * Sends upstream messages to the server: each one is posted off the main thread as JSON,
 * {"type": <registered name>, "time": <millis>, "appId": .., "userId": .., "message": {..}}, to
 * <MetrixInternals.serverUrl>/events. A message whose class is not registered is logged, not sent.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.UserIdProvider
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.ioExecutorService
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.utils.common.nowMillis
import java.net.HttpURLConnection
import java.net.URL

class MessageCourier(
    private val registry: MessageRegistry,
    private val moshi: MetrixMoshi,
    private val userIdProvider: UserIdProvider,
) {
    /**
     * [onSent] runs (on the sending thread) once the server has accepted the message.
     */
    fun newMessage(message: Any, priority: SendPriority, onSent: (() -> Unit)? = null) {
        // The type name is looked up on the caller's thread before anything is queued, so an
        // unregistered class returns here and its onSent never runs.
        val type = registry.typeNameOf(message.javaClass)
        if (type == null) {
            Mlog.error("Messaging", "Message type is not registered", "Class" to message.javaClass.name)
            return
        }
        // The io executor has one thread, so sends run one at a time in the order newMessage was
        // called, and a slow server holds up the later ones.
        ioExecutorService.execute {
            try {
                @Suppress("UNCHECKED_CAST")
                val adapter = moshi.adapter(message.javaClass as Class<Any>)
                // toJsonValue turns the message into plain maps and lists so it nests under
                // "message" and one Map adapter writes the whole envelope; "time" is taken when
                // the send runs, not when newMessage was called.
                val body = moshi.adapter(Map::class.java).toJson(
                    mapOf(
                        "type" to type,
                        "time" to nowMillis(),
                        "appId" to MetrixInternals.appId,
                        "userId" to userIdProvider.getAutomationUserId(),
                        "message" to adapter.toJsonValue(message),
                    )
                )
                post("${MetrixInternals.serverUrl}/events", body)
                Mlog.debug("Messaging", "Upstream message sent", "Type" to type, "Priority" to priority)
                // Reached only when post returned without throwing, that is after a 2xx answer.
                onSent?.invoke()
            } catch (e: Exception) {
                Mlog.error("Messaging", "Sending upstream message failed", e, "Type" to type)
            }
        }
    }

    private fun post(url: String, body: String) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Reading responseCode waits for the server's answer; for example 204 passes while 404
            // or 500 throws.
            val code = connection.responseCode
            if (code !in 200..299) throw MessageSendException("Server answered $code")
        } finally {
            connection.disconnect()
        }
    }

    private class MessageSendException(message: String) : Exception(message)
}
