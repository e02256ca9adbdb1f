/*
 * Exception type that carries a message about a notification step timeout.
 */
package ir.dorravo.notification.push

internal class NotificationStepTimeoutException(message: String) : Exception(message)
