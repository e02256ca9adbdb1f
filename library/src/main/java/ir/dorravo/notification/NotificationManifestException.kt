/*
 * Raised when the host app lacks what the library reads from its manifest or resources, such as
 * the four FCM values.
 */
package ir.dorravo.notification

class NotificationManifestException(message: String) : Exception(message)
