/*
 * Takes the data map of an incoming FCM message and says whether this library handles it.
 */
package ir.dorravo.notification.messaging.fcm

internal interface FcmHandler {
    fun onMessageReceived(data: Map<String, Any?>?): Boolean
}
