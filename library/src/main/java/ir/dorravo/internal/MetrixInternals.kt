/*
 * The registry the components find each other through: each registers itself under its type at
 * start, and others look it up by type (null until registered). Also holds the app's settings read
 * from the manifest: the app id (meta-data metrix_app_id) and the server address (metrix_server_url).
 */
package ir.dorravo.internal

import ir.dorravo.internal.log.Mlog

object MetrixInternals {
    private val components = LinkedHashMap<Class<*>, Any>()

    /**
     * Read from the manifest's metrix_app_id meta-data when the app starts.
     */
    var appId: String = ""

    /**
     * Base address of the server, read from the manifest's metrix_server_url meta-data; tests
     * point it at the server stand-in.
     */
    var serverUrl: String = ""

    @Synchronized
    fun <T> registerComponent(name: String, type: Class<T>, component: T) {
        components[type] = component as Any
        Mlog.debug("Init", "Component registered", "Name" to name)
    }

    @Synchronized
    fun <T> getComponent(type: Class<T>): T? = type.cast(components[type])

    inline fun <reified T> getComponent(): T? = getComponent(T::class.java)

    /**
     * Forgets every registered component; the app's start (and each test's) begins empty.
     */
    @Synchronized
    fun clear() {
        components.clear()
    }
}
