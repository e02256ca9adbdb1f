/*
 * Exception for a notification app install that cannot go on, e.g. a download with no pending
 * install.
 */
package ir.dorravo.notification.push

internal class AppInstallException(message: String) : Exception(message)
