package ir.dorravo.notification.di

import android.content.Context
import dagger.Component
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.messages.MessageDispatcher as NotificationRouter
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.messaging.MessageCourierHolder as UploadManager
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.messaging.fcm.FcmTokenManager as FcmService
import ir.dorravo.notification.messaging.PostOffice as MessageBus
import ir.dorravo.notification.bus.PushActionRegistry
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.notification.messaging.fcm.FcmServiceManager as FirebaseConfig
import ir.dorravo.notification.messaging.fcm.FcmHandler as MessageProcessor
import ir.dorravo.notification.push.NotificationController as NotificationSettings
import ir.dorravo.notification.push.NotificationInteractionRepository as StateCache
import ir.dorravo.notification.push.NotificationStorage as UpdateChecker
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.messages.MessageDispatcher as MessagingHub
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.tasks.NotificationBuildTask
import ir.dorravo.notification.tasks.RegistrationTask
import ir.dorravo.notification.tasks.UpstreamSenderTask
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.DeviceIDHelper
import ir.dorravo.internal.MetrixStorage as Storage
import ir.dorravo.notification.di.NotificationMembersInjector as NotificationModule
import ir.dorravo.notification.inapp.InAppMessageControllerFactory
import ir.dorravo.notification.inapp.InAppMessageLifecycle

/**
 * Dagger graph built from NotificationModule. NotificationInitializer builds one from the
 * application context and stores it in NotificationComponentHolder.
 */
@Component(modules = [NotificationModule::class])
internal interface NotificationComponent {
    fun inject(senderTask: UpstreamSenderTask)
    fun inject(registrationTask: RegistrationTask)
    fun inject(notificationActionService: NotificationActionService)
    fun inject(buildTask: NotificationBuildTask)
    fun inject(webViewActivity: WebViewActivity)
    fun inject(popupDialogActivity: PopupDialogActivity)

    /**
     * Provision accessors. Code outside Dagger, such as the initializer, reads its dependencies
     * here instead of being injected.
     */
    val appManifest: AppManifest
    val updateChecker: UpdateChecker
    val notificationSettings: NotificationSettings
    val messageProcessor: MessageProcessor
    val fcmTokenStore: FcmTokenStore
    val configStore: ConfigStore
    val uploadManager: UploadManager
    val moshi: MetrixMoshi
    val fcmService: FcmService
    val deviceIdHelper: DeviceIDHelper
    val lifecycleObserver: NotificationLifecycle
    val firebaseConfig: FirebaseConfig
    val pushActionRegistry: PushActionRegistry
    val context: Context
    val notificationRouter: NotificationRouter
    val taskScheduler: TaskScheduler
    val messagingHub: MessagingHub
    val storage: Storage
    val appInstaller: NotificationAppInstaller
    val stateCache: StateCache
    val messageBus: MessageBus
    val inAppMessageLifecycle: InAppMessageLifecycle
    val inAppMessageControllerFactory: InAppMessageControllerFactory

    /**
     * The name the actions call appInstaller by.
     */
    fun notificationAppInstaller(): NotificationAppInstaller = appInstaller
}
