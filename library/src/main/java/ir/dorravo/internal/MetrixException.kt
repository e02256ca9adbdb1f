/*
 * Error raised by the core and its components.
 */
package ir.dorravo.internal

open class MetrixException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
