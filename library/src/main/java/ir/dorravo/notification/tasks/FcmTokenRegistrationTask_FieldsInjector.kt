/*
 * Sets the token store and token manager of a FcmTokenRegistrationTask from their providers.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider

internal object FcmTokenRegistrationTask_FieldsInjector {
    fun injectFields(task: FcmTokenRegistrationTask) {
        task.fcmTokenStore = FcmTokenStore_Provider.get()
        task.registrationManager = FcmTokenManager_Provider.get()
    }
}
