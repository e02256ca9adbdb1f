/*
 * Exception type that carries a message about a notification sound.
 */
package ir.dorravo.notification.push

internal class NotificationSoundException(message: String) : Exception(message)
