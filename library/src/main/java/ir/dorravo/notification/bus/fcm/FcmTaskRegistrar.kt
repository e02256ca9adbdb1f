/*
 * The FCM set-up task that internal.NotificationInitializer registers once Firebase is ready; it
 * holds what it is made from.
 */
package ir.dorravo.notification.bus.fcm

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.messaging.fcm.FcmServiceManager
import ir.dorravo.notification.messaging.fcm.FcmTokenStore

internal class FcmTaskRegistrar(
    val context: Context,
    val firebaseConfig: FcmServiceManager,
    val fcmTokenStore: FcmTokenStore,
    val moshi: MetrixMoshi
)
