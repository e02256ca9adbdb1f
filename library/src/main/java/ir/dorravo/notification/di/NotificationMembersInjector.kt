/*
 * Fills the injectable fields of the notification action service, the web view activity and the
 * popup dialog activity from scopeless provider objects. Each inject call asks every provider
 * afresh, so the values are whatever the core component and the provider objects return at that
 * moment, and nothing is cached in this class. A target's fields are set only by its inject call,
 * so it has to run before the target uses them.
 */
package ir.dorravo.notification.di

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationInteractionReporter_Provider
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.FileDownloader_Provider
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.AppManifest_Provider
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.bus.PushActionRegistry
import ir.dorravo.notification.inapp.InAppMessageControllerFactory
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.internal.NotificationConfig_Provider
import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.messages.MessageDispatcher_Provider
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.PostOffice
import ir.dorravo.notification.messaging.PostOffice_Provider
import ir.dorravo.notification.messaging.fcm.FcmHandler
import ir.dorravo.notification.messaging.fcm.FcmHandlerImpl_Provider
import ir.dorravo.notification.messaging.fcm.FcmServiceManager
import ir.dorravo.notification.messaging.fcm.FcmServiceManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenManager
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.push.NotificationAppInstaller_Provider
import ir.dorravo.notification.push.NotificationController
import ir.dorravo.notification.push.NotificationController_Provider
import ir.dorravo.notification.push.NotificationErrorHandler_Provider
import ir.dorravo.notification.push.NotificationInteractionRepository
import ir.dorravo.notification.push.NotificationStatusReporter_Provider
import ir.dorravo.notification.push.NotificationStorage
import ir.dorravo.notification.push.NotificationStorage_Provider
import ir.dorravo.notification.tasks.NotificationBuildTask
import ir.dorravo.notification.tasks.RegistrationTask
import ir.dorravo.notification.tasks.UpstreamSenderTask
import ir.dorravo.notification.utils.DeviceIDHelper

// Implements NotificationComponent with the provider objects of this module.
internal class NotificationMembersInjector : NotificationComponent {

    /**
     * Sets four fields in turn; the value from NotificationInteractionReporter_Provider is stored
     * in the field named notificationInteractionRepository.
     */
    override fun inject(notificationActionService: NotificationActionService) {
        notificationActionService.moshi = MetrixMoshi_Provider.get()
        notificationActionService.context = Context_Provider.get()
        notificationActionService.actionContextFactory = ActionContextFactory_Provider.get()
        notificationActionService.notificationInteractionRepository = NotificationInteractionReporter_Provider.get()
    }

    /**
     * The web view activity needs only the Moshi wrapper and a message sender.
     */
    override fun inject(webViewActivity: WebViewActivity) {
        webViewActivity.moshi = MetrixMoshi_Provider.get()
        webViewActivity.messageSender = MessageSender_Provider.get()
    }

    /**
     * Sets moshi, actionContextFactory, messageSender and fileDownloader on the popup dialog
     * activity, each taken from its own provider object.
     */
    override fun inject(popupDialogActivity: PopupDialogActivity) {
        popupDialogActivity.moshi = MetrixMoshi_Provider.get()
        popupDialogActivity.actionContextFactory = ActionContextFactory_Provider.get()
        popupDialogActivity.messageSender = MessageSender_Provider.get()
        popupDialogActivity.fileDownloader = FileDownloader_Provider.get()
    }

    // UpstreamSenderTask declares no injectable field.
    override fun inject(senderTask: UpstreamSenderTask) {}

    override fun inject(registrationTask: RegistrationTask) {
        registrationTask.fcmTokenStore = FcmTokenStore_Provider.get()
        registrationTask.registrationManager = FcmTokenManager_Provider.get()
    }

    override fun inject(buildTask: NotificationBuildTask) {
        buildTask.notificationController = NotificationController_Provider.get()
        buildTask.notificationErrorHandler = NotificationErrorHandler_Provider.get()
        buildTask.notificationStatusReporter = NotificationStatusReporter_Provider.get()
        buildTask.moshi = MetrixMoshi_Provider.get()
    }

    /*
     * Provision members, each read from its provider on every access. The two classes that have
     * no provider (only internal.NotificationInitializer reads them) are made anew on each access.
     */
    override val appManifest: AppManifest get() = AppManifest_Provider.get()
    override val updateChecker: NotificationStorage get() = NotificationStorage_Provider.get()
    override val notificationController: NotificationController get() = NotificationController_Provider.get()
    override val messageProcessor: FcmHandler get() = FcmHandlerImpl_Provider.get()
    override val fcmTokenStore: FcmTokenStore get() = FcmTokenStore_Provider.get()
    override val configStore: ConfigStore get() = NotificationConfig_Provider.get()
    override val uploadManager: MessageCourierHolder get() = MessageSender_Provider.get()
    override val moshi: MetrixMoshi get() = MetrixMoshi_Provider.get()
    override val fcmService: FcmTokenManager get() = FcmTokenManager_Provider.get()
    override val deviceIdHelper: DeviceIDHelper get() = DeviceIDHelper(Context_Provider.get())
    override val lifecycleObserver: NotificationLifecycle get() = NotificationLifecycle_Provider.get()
    override val firebaseConfig: FcmServiceManager get() = FcmServiceManager_Provider.get()
    override val pushActionRegistry: PushActionRegistry
        get() = PushActionRegistry(Context_Provider.get(), firebaseConfig, fcmTokenStore, moshi)
    override val context: Context get() = Context_Provider.get()
    override val notificationRouter: MessageDispatcher get() = MessageDispatcher_Provider.get()
    override val taskScheduler: TaskScheduler get() = TaskScheduler_Provider.get()
    override val messagingHub: MessageDispatcher get() = MessageDispatcher_Provider.get()
    override val storage: MetrixStorage get() = MetrixStorage_Provider.get()
    override val appInstaller: NotificationAppInstaller get() = NotificationAppInstaller_Provider.get()
    override val stateCache: NotificationInteractionRepository get() = NotificationInteractionReporter_Provider.get()
    override val messageBus: PostOffice get() = PostOffice_Provider.get()
    override val inAppMessageLifecycle: InAppMessageLifecycle get() = InAppMessageLifecycle_Provider.get()
    override val inAppMessageControllerFactory: InAppMessageControllerFactory
        get() = InAppMessageControllerFactory_Provider.get()
}
