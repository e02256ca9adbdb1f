/*
 * Sets up the Firebase app the library uses for FCM from the four values in AppManifest. When the
 * host app already has a default Firebase app, a separate app named MetrixNotification is made so
 * the host's own is left alone; otherwise the library's app becomes the default. initialized turns
 * true only once the app exists, and a failure is logged, never thrown.
 */
package ir.dorravo.notification.messaging.fcm

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.AppManifest

class FcmServiceManager(val context: Context, val appManifest: AppManifest) {

    var firebaseApp: FirebaseApp? = null

    /**
     * True when the library's app is the process's default Firebase app.
     */
    var isDefaultApp = false

    var initialized = false

    fun start() {
        appManifest.run {
            if (fcmApiKey == null || fcmSenderId == null || fcmProjectId == null || fcmApplicationId == null) {
                Log.e("MetrixNotification", "Firebase cannot initialize due to missing credentials. Push notification services will not be provided.")
                Mlog.warn("FCM", "Firebase cannot initialize due to missing credentials.")
                return
            }
            val firebaseOptions = FirebaseOptions.Builder().setApiKey(fcmApiKey!!)
                .setGcmSenderId(fcmSenderId!!)
                .setProjectId(fcmProjectId!!)
                .setApplicationId(fcmApplicationId!!)
                .build()
            try {
                // getInstance throws IllegalStateException when the process has no default app.
                firebaseApp = try {
                    FirebaseApp.getInstance()
                    Mlog.debug("FCM", "Default firebase app already exists, using non-default app")
                    isDefaultApp = false
                    FirebaseApp.initializeApp(context, firebaseOptions, "MetrixNotification")
                } catch (e: IllegalStateException) {
                    isDefaultApp = true
                    FirebaseApp.initializeApp(context, firebaseOptions)
                }
                initialized = true
                Mlog.info("FCM", "FCM is ready")
            } catch (e: Exception) {
                Mlog.error("FCM", "Initializing Firebase failed", FirebaseNotInitializedException("Initializing Firebase failed", e))
            }
        }
    }
}
