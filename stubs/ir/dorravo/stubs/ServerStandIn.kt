// Stands in for the product's server: a small HTTP server on loopback (127.0.0.1, a free port) that
// keeps every request it receives (upstream events, token registrations) and answers with the
// bodies a run gave it per path (in-app messages, files); any other path gets 200 with "{}".
package ir.dorravo.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

class ServerStandIn {
    class Request(val method: String, val path: String, val query: String?, val body: String)

    private class Response(val body: ByteArray, val contentType: String, val status: Int)

    private val responses = ConcurrentHashMap<String, Response>()
    private val received = CopyOnWriteArrayList<Request>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base address, e.g. http://127.0.0.1:41234 (no trailing slash). */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** Every request received so far, oldest first. */
    val requests: List<Request> get() = received.toList()

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)
            received.add(Request(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.query, body))
            val response = responses[exchange.requestURI.path] ?: Response("{}".toByteArray(), "application/json", 200)
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            if (response.body.isNotEmpty()) exchange.responseBody.use { it.write(response.body) }
            exchange.close()
        }
        server.start()
    }

    /** Answers requests to [path] with [body] from now on. */
    fun serve(path: String, body: String, contentType: String = "application/json", status: Int = 200) {
        serve(path, body.toByteArray(), contentType, status)
    }

    fun serve(path: String, body: ByteArray, contentType: String, status: Int = 200) {
        responses[path] = Response(body, contentType, status)
    }

    fun requestsTo(path: String): List<Request> = received.filter { it.path == path }

    /** Forgets the received requests and the served bodies. */
    fun reset() {
        received.clear()
        responses.clear()
    }

    fun stop() = server.stop(0)
}
