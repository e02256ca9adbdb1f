/*
 * Error raised by the notification module itself, for example when its component is not found.
 */
package ir.dorravo.notification.internal

internal class NotificationException(message: String) : Exception(message)
