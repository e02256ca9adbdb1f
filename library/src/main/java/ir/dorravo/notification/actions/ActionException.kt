/*
 * Exception with one fixed message and no cause or arguments.
 */
package ir.dorravo.notification.actions

internal class ActionException : Exception("Unable to obtain Notification Component in action")
