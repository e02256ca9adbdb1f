/*
 * Declares a Dagger component whose bindings come from the NotificationMembersInjector module, and
 * from which Dagger generates the implementation. The inject methods fill the injectable members
 * of objects created outside Dagger: tasks, a service and two activities. The property getters are
 * provision methods that hand out bound objects directly to code that reads them by hand.
 */
package ir.dorravo.notification.di

import android.content.Context
import dagger.Component
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.messaging.fcm.FcmTokenManager
import ir.dorravo.notification.messaging.PostOffice
import ir.dorravo.notification.bus.PushActionRegistry
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.notification.messaging.fcm.FcmServiceManager
import ir.dorravo.notification.messaging.fcm.FcmHandler
import ir.dorravo.notification.push.NotificationController
import ir.dorravo.notification.push.NotificationInteractionRepository
import ir.dorravo.notification.push.NotificationStorage
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.tasks.NotificationBuildTask
import ir.dorravo.notification.tasks.RegistrationTask
import ir.dorravo.notification.tasks.UpstreamSenderTask
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.DeviceIDHelper
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.inapp.InAppMessageControllerFactory
import ir.dorravo.notification.inapp.InAppMessageLifecycle

/**
 * The notification component: the targets it injects and the services it provides.
 * NotificationMembersInjector implements it; NotificationInitializer creates one and registers it
 * in MetrixInternals.
 */
@Component(modules = [NotificationMembersInjector::class])
internal interface NotificationComponent {
    /**
     * Dagger generates members injection for the declared parameter type only, so passing a
     * subclass fills just the members visible on UpstreamSenderTask and its supertypes; each of
     * these methods must be called before the target reads any injected field.
     */
    fun inject(senderTask: UpstreamSenderTask)
    fun inject(registrationTask: RegistrationTask)
    fun inject(notificationActionService: NotificationActionService)
    fun inject(buildTask: NotificationBuildTask)
    /**
     * Activities get the same treatment as the tasks: their injected fields stay unset until this
     * call runs on the instance.
     */
    fun inject(webViewActivity: WebViewActivity)
    fun inject(popupDialogActivity: PopupDialogActivity)

    /**
     * Provision accessors. Code outside Dagger, such as the initializer, reads its dependencies
     * here instead of being injected.
     */
    val appManifest: AppManifest
    /**
     * Getters are resolved by return type and qualifier, not by property name, so each needs a
     * matching binding in the module or the component fails to compile.
     */
    val updateChecker: NotificationStorage
    val notificationController: NotificationController
    val messageProcessor: FcmHandler
    val fcmTokenStore: FcmTokenStore
    val configStore: ConfigStore
    val uploadManager: MessageCourierHolder
    val moshi: MetrixMoshi
    val fcmService: FcmTokenManager
    val deviceIdHelper: DeviceIDHelper
    val lifecycleObserver: NotificationLifecycle
    val firebaseConfig: FcmServiceManager
    val pushActionRegistry: PushActionRegistry
    val context: Context
    /**
     * This and messagingHub share one binding key, MessageDispatcher with no qualifier, so both
     * resolve through the same provider.
     */
    val notificationRouter: MessageDispatcher
    val taskScheduler: TaskScheduler
    val messagingHub: MessageDispatcher
    val storage: MetrixStorage
    val appInstaller: NotificationAppInstaller
    val stateCache: NotificationInteractionRepository
    val messageBus: PostOffice
    val inAppMessageLifecycle: InAppMessageLifecycle
    /**
     * Adding a getter here needs a binding for its type, otherwise Dagger reports a missing
     * binding at build time.
     */
    val inAppMessageControllerFactory: InAppMessageControllerFactory
}
