/*
 * Base of the events the components send upstream; type is the name the server knows it by.
 */
package ir.dorravo.internal.messaging.message

abstract class SystemEvent(@Transient val type: String)
