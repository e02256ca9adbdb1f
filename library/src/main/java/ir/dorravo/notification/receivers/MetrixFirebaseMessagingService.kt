/*
 * Forwards Firebase callbacks to the notification module. New tokens go to FcmTokenUpdater before
 * the base handling runs, and received messages go straight to MetrixNotification.
 */
package ir.dorravo.notification.receivers

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.messaging.fcm.FcmTokenUpdater

internal class MetrixFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        FcmTokenUpdater.registerPushToken(token)
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        MetrixNotification.onMessageReceived(message)
    }
}
