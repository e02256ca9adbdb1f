/*
 * The host app's context and the four FCM values (sender id, API key, project id and Firebase app
 * id) that preInitialize copies from the app's string resources. A value stays null until then.
 */
package ir.dorravo.notification

import android.content.Context

class AppManifest(val context: Context) {
    var fcmSenderId: String? = null
    var fcmApiKey: String? = null
    var fcmProjectId: String? = null
    var fcmApplicationId: String? = null
}
