/*
 * Knows which message classes may be sent upstream and under which type name. withSystemEvent
 * declares a pair; register() makes the declared ones sendable.
 */
package ir.dorravo.internal.messaging.message

class MessageRegistry {
    private val declared = LinkedHashMap<Class<*>, String>()
    private val registered = LinkedHashMap<Class<*>, String>()

    @Synchronized
    fun withSystemEvent(name: String, type: Class<*>): MessageRegistry {
        declared[type] = name
        return this
    }

    @Synchronized
    fun register() {
        registered.putAll(declared)
        declared.clear()
    }

    /**
     * The type name of a sendable message class, or null when it was not registered.
     */
    @Synchronized
    fun typeNameOf(type: Class<*>): String? = registered[type]
}
