/*
 * Plain HTTP GET: returns the body of a successful response and throws IOException otherwise.
 */
package ir.dorravo.notification.utils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpUtils {
    fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode !in 200..299) {
                throw IOException("Request to $url failed with code ${connection.responseCode}")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
