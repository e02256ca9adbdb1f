/*
 * Wraps an error met while parsing or handling a downstream message, with a text saying which.
 */
package ir.dorravo.notification.messaging

internal class MessageHandlingException(message: String, cause: Throwable) : Exception(message, cause)
