/*
 * Raised when setting up the Firebase app fails; it carries the cause.
 */
package ir.dorravo.notification.messaging.fcm

class FirebaseNotInitializedException(message: String, cause: Throwable?) : Exception(message, cause)
