/*
 * The FCM token registration task under the name 002's generated injector fills: it holds the
 * token store and the token manager (registrationManager) that FcmTokenRegistrationTask works
 * with. Both are set by an injector before perform reads them.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.notification.messaging.fcm.FcmTokenManager
import ir.dorravo.notification.messaging.fcm.FcmTokenStore

abstract class RegistrationTask(name: String, context: Context, workerParameters: WorkerParameters) :
    MetrixTask(name, context, workerParameters) {

    lateinit var fcmTokenStore: FcmTokenStore

    lateinit var registrationManager: FcmTokenManager
}
