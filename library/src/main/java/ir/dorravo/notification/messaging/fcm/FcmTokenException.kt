/*
 * Error raised for FCM token problems; the no-argument form covers a null token.
 */
package ir.dorravo.notification.messaging.fcm

class FcmTokenException : Exception {
    constructor(message: String, e: Exception?) : super(message, e)
    constructor() : super("null token received from FCM", null)
}
