/*
 * Base of FcmTokenRegistrationTask: it holds the token store and the token manager
 * (registrationManager) that the task works with. RegistrationTask_MembersInjector or the
 * notification component sets both before perform reads them.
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
