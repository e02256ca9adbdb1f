/*
 * Talks to the server for the in-app part. apiService.retrieveInAppMessages builds a call that
 * GETs <serverUrl>/inapp/messages with the app id, user id and message type as query parameters
 * over HttpURLConnection, and reads the body, a JSON array, as InAppMessages with the shared Moshi.
 * A status outside 2xx fails the call with an IOException.
 */
package ir.dorravo.notification.network

import com.squareup.moshi.Types
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.messages.downstream.InAppMessage
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class NetworkCourier internal constructor(private val moshi: MetrixMoshi) {

    internal val apiService = ApiService()

    internal inner class ApiService {
        fun retrieveInAppMessages(appId: String?, userId: String?, type: String): () -> List<InAppMessage> =
            {
                val query = "app_id=${encode(appId)}&user_id=${encode(userId)}&type=${encode(type)}"
                val connection = URL("${MetrixInternals.serverUrl}$IN_APP_MESSAGES_PATH?$query")
                    .openConnection() as HttpURLConnection
                try {
                    val status = connection.responseCode
                    if (status !in 200..299) throw IOException("Retrieving in-app messages failed with HTTP $status")
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    val listType = Types.newParameterizedType(List::class.java, InAppMessage::class.java)
                    moshi.moshi.adapter<List<InAppMessage>>(listType).fromJson(body)
                        ?: throw IOException("Empty in-app messages response")
                } finally {
                    connection.disconnect()
                }
            }

        private fun encode(value: String?) = URLEncoder.encode(value.orEmpty(), "UTF-8")
    }

    companion object {
        const val IN_APP_MESSAGES_PATH = "/inapp/messages"
    }
}
