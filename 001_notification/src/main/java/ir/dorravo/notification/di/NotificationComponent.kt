package ir.dorravo.notification.di

import android.content.Context
import dagger.Component
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.NotificationRouter
import ir.dorravo.notification.ConfigStore
import ir.dorravo.notification.UploadManager
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.FcmService
import ir.dorravo.notification.bus.MessageBus
import ir.dorravo.notification.bus.PushActionRegistry
import ir.dorravo.notification.bus.fcm.FcmTokenStore
import ir.dorravo.notification.bus.fcm.FirebaseConfig
import ir.dorravo.notification.bus.fcm.MessageProcessor
import ir.dorravo.notification.controller.NotificationSettings
import ir.dorravo.notification.controller.StateCache
import ir.dorravo.notification.controller.UpdateChecker
import ir.dorravo.notification.core.MetrixMoshi
import ir.dorravo.notification.core.task.TaskScheduler
import ir.dorravo.notification.hub.MessagingHub
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.tasks.NotificationBuildTask
import ir.dorravo.notification.tasks.RegistrationTask
import ir.dorravo.notification.tasks.UpstreamSenderTask
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.DeviceIDHelper
import ir.dorravo.notification.utils.Storage

/**
 * Dagger graph built from NotificationModule. NotificationInitializer builds one from the
 * application context and stores it in NotificationComponentHolder.
 */
@Component(modules = [NotificationModule::class])
interface NotificationComponent {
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
}
