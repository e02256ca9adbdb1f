/*
 * Sets GetInAppMessagesTask's injected fields from the provider objects: the user id provider, a
 * network courier over the shared Moshi, and the in-app controller factory.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.UserIdProvider_Provider
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.network.NetworkCourier

internal object GetInAppMessagesTask_FieldsInjector {
    fun injectFields(task: GetInAppMessagesTask) {
        task.userIdProvider = UserIdProvider_Provider.get()
        task.networkCourier = NetworkCourier(MetrixMoshi_Provider.get())
        task.inAppMessageCtrlFactory = InAppMessageControllerFactory_Provider.get()
    }
}
