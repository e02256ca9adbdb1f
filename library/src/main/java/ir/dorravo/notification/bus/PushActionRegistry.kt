/*
 * Collects the push set-up tasks of internal.NotificationInitializer, with what they are made
 * from: the context, the Firebase set-up, the token store and the shared Moshi.
 */
package ir.dorravo.notification.bus

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.bus.fcm.FcmTaskRegistrar
import ir.dorravo.notification.messaging.fcm.FcmServiceManager
import ir.dorravo.notification.messaging.fcm.FcmTokenStore

internal class PushActionRegistry(
    val context: Context,
    val firebaseConfig: FcmServiceManager,
    val fcmTokenStore: FcmTokenStore,
    val moshi: MetrixMoshi
) {
    val tasks = ArrayList<FcmTaskRegistrar>()
}
