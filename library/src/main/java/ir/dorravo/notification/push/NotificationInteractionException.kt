/*
 * Exception type signalling that a notification interaction object is missing.
 */
package ir.dorravo.notification.push

internal class NotificationInteractionException : Exception("Notification interaction object missing")
