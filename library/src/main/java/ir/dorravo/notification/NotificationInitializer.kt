/*
 * Sets up the notification component in two passes that must run in order. preInitialize checks
 * that the Core and Lifecycle components exist, builds the injector, and copies the four FCM
 * values from string resources into the shared AppManifest. It then extends Moshi and the message
 * registry and registers the Notification component last. postInitialize depends on that
 * registration: it settles the notification permission and channel, wires foreground-triggered
 * storage checks, a broadcast receiver, lifecycle subscriptions and configuration-change
 * callbacks, and can start in-app message loading. Both passes share the notificationComponent
 * field and the singletons behind the providers.
 */
package ir.dorravo.notification

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.internal.init.MetrixComponentInitializer
import ir.dorravo.internal.uiExecutor
import ir.dorravo.lifecycle.di.LifecycleComponent
import ir.dorravo.notification.di.AppLifecycleNotifier_Provider
import ir.dorravo.notification.di.ComponentHolder
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.di.NotificationMembersInjector
import ir.dorravo.notification.inapp.AutomationUserIdWaitAction
import ir.dorravo.notification.inapp.InAppMessageHandler_Provider
import ir.dorravo.notification.inapp.InAppMessageLifecycle
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.messaging.MessageRegistrar_Provider
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.messaging.fcm.FcmServiceManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.network.ConnectivityWatcher
import ir.dorravo.notification.prompt.MetrixPermissionsActivity
import ir.dorravo.notification.prompt.NotificationPermissionPrompt
import ir.dorravo.notification.prompt.PermissionActivityListener
import ir.dorravo.notification.push.NotificationAppInstaller.DownloadCompleteReceiver
import ir.dorravo.notification.push.NotificationController_Provider
import ir.dorravo.notification.push.NotificationStorage_Provider
import ir.dorravo.notification.push.RescheduleOnBootAction
import ir.dorravo.notification.utils.areNotificationsEnabled
import ir.dorravo.notification.utils.createDefaultNotificationChannel
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.utils.common.ApplicationInfoHelper
import ir.dorravo.utils.common.ContextCompat
import ir.dorravo.utils.common.ManifestReader
import java.util.concurrent.TimeUnit

class NotificationInitializer : MetrixComponentInitializer() {

    /**
     * Assigned only in preInitialize, and that same object is what gets registered under the
     * Notification component type, so reading it before preInitialize throws an
     * uninitialized-property error.
     */
    internal lateinit var notificationComponent: NotificationComponent

    /**
     * Fails fast with ComponentNotAvailableException when Core or Lifecycle is not registered yet,
     * so those initializers must have run first; nothing is stored in that case.
     */
    override fun preInitialize(context: Context) {
        val coreComponent = MetrixInternals.getComponent(CoreComponent::class.java)
        if (coreComponent == null) {
            throw ComponentNotAvailableException("Core")
        } else {
            val lifecycleComponent = MetrixInternals.getComponent(LifecycleComponent::class.java)
            if (lifecycleComponent == null) {
                throw ComponentNotAvailableException("Lifecycle")
            } else {
                // Both holder fields are filled before the injector is built and before any
                // provider below is fetched.
                ComponentHolder.lifecycleComponent = lifecycleComponent
                ComponentHolder.coreComponent = coreComponent
                notificationComponent = NotificationMembersInjector()
                // FCM values are read from the string resources generated from google-services.json
                val appManifest = AppManifest_Provider.get()
                // Resources.getIdentifier returns 0 when no string with that name exists in the
                // app package, and the check below tests for that on each of the four keys.
                val apiKeyResId = appManifest.context.applicationContext.resources
                    .getIdentifier("google_api_key", "string", appManifest.context.applicationContext.packageName)
                val senderIdResId = appManifest.context.applicationContext.resources
                    .getIdentifier("gcm_defaultSenderId", "string", appManifest.context.applicationContext.packageName)
                val projectIdResId = appManifest.context.applicationContext.resources
                    .getIdentifier("project_id", "string", appManifest.context.applicationContext.packageName)
                val appIdResId = appManifest.context.applicationContext.resources
                    .getIdentifier("google_app_id", "string", appManifest.context.applicationContext.packageName)
                // If even one key is missing, the method logs and throws, leaving the component
                // unregistered; postInitialize then stops at its first component check.
                if (apiKeyResId == 0 || senderIdResId == 0 || projectIdResId == 0 || appIdResId == 0) {
                    Log.w(
                        "MetrixNotification",
                        "Unable to retrieve FCM initialization values. Make sure you have added the `google-services.json` file in your app. Check your Firebase console to find the file and more info.",
                    )
                    throw NotificationManifestException(
                        "Unable to retrieve FCM initialization values. Make sure you have added the `google-services.json` file in your app. Check your Firebase console to find the file and more info.",
                    )
                } else {
                    // Ids are resolved to text only after all four were found, so this path never
                    // leaves AppManifest holding a partial set of FCM values.
                    appManifest.fcmSenderId = appManifest.context.resources.getString(senderIdResId)
                    appManifest.fcmApiKey = appManifest.context.resources.getString(apiKeyResId)
                    appManifest.fcmProjectId = appManifest.context.resources.getString(projectIdResId)
                    appManifest.fcmApplicationId = appManifest.context.resources.getString(appIdResId)
                    // Adds the adapter to the shared Moshi instance so BackoffPolicy fields
                    // convert to and from their lowercase string form.
                    MetrixMoshi_Provider.get().enhance { it.add(BackoffPolicyAdapter()) }
                    val messageRegistry = MessageRegistrar_Provider.get().messageRegistry
                    // Both system events are declared first, then register() is called once for
                    // the pair.
                    messageRegistry.withSystemEvent(
                        "trackPushNotification",
                        TrackNotification::class.java,
                    )
                    messageRegistry.withSystemEvent(
                        "inAppResponse",
                        TrackInApp::class.java,
                    )
                    messageRegistry.register()
                    // Runs CpuSetupTask with this initializer through the CPU executor, before the
                    // component becomes visible through MetrixInternals.
                    cpuExecutor(CpuSetupTask(this))
                    // Registration comes last, so getComponent finds the Notification component
                    // only after the FCM values, the Moshi adapter and the message types are in
                    // place.
                    MetrixInternals.registerComponent(
                        "Notification",
                        NotificationComponent::class.java,
                        notificationComponent,
                    )
                }
            }
        }
    }

    override fun postInitialize(context: Context) {
        // Throws ComponentNotAvailableException when preInitialize did not complete its
        // registration, so nothing below runs without the FCM setup.
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw ComponentNotAvailableException("Notification")
        uiExecutor(UiPostTask(this))
        FcmServiceManager_Provider.get().start()
        FcmTokenManager_Provider.get().refresh()
        // ConnectivityWatcher is started only on API level 24 and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityWatcher(context).start()
        }
        if (MetrixInternals.getComponent(NotificationComponent::class.java) == null) {
            throw ComponentNotAvailableException("Notification")
        } else {
            // Enters the channel and permission flow when notifications are already enabled or
            // when the manifest does not switch auto permission off. For example, with
            // notifications disabled and no metrix_auto_notification_permission entry it still
            // enters, because the default is true.
            if (Context_Provider.get().areNotificationsEnabled() || autoNotificationPermission(context)) {
                createDefaultNotificationChannel(context)
                if (MetrixInternals.getComponent(NotificationComponent::class.java) == null) {
                    throw ComponentNotAvailableException("Notification")
                }
                // Records the outcome. Enabled means granted. If the prompt should not be
                // requested, it records not granted. Otherwise it prepares a permission activity,
                // unless one is already waiting.
                if (Context_Provider.get().areNotificationsEnabled()) {
                    NotificationPermissionPrompt.setGranted(true)
                } else if (!NotificationPermissionPrompt.shouldRequestPermission) {
                    NotificationPermissionPrompt.setGranted(false)
                } else if (!MetrixPermissionsActivity.waiting) {
                    MetrixPermissionsActivity.fallbackToSettings = false
                    // The listener is kept both on MetrixPermissionsActivity and in
                    // InAppMessageLifecycle.activityListeners under the activity's TAG.
                    MetrixPermissionsActivity.activityAvailableListener = PermissionActivityListener()
                    if (MetrixInternals.getComponent(NotificationComponent::class.java) == null) {
                        throw ComponentNotAvailableException("Notification")
                    } else {
                        val inAppMessageLifecycle = InAppMessageLifecycle_Provider.get()
                        val activityAvailableListener = MetrixPermissionsActivity.activityAvailableListener!!
                        InAppMessageLifecycle.activityListeners.put(MetrixPermissionsActivity.TAG, activityAvailableListener)
                        // If InAppMessageLifecycle already holds an activity, the listener is
                        // called with it at once.
                        inAppMessageLifecycle.activity?.let {
                            activityAvailableListener.available(it)
                        }
                    }
                }
            }
            // Runs whether or not the permission branch above was entered.
            checkUpdateAndDelayedNotifications()
            ContextCompat.registerReceiver(
                context,
                DownloadCompleteReceiver(),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                false,
            )
            // Subscribes to background states with an error handler tied to this initializer;
            // every subscription here passes the same Notification tag array to justDo.
            NotificationLifecycle_Provider.get().backgroundStates.justDo(
                arrayOf("Notification"),
                BackgroundStateErrorHandler(this),
            )
            val notificationController = NotificationController_Provider.get()
            // Each state from the controller's action holder is handled by RescheduleOnBootAction,
            // which holds the same controller.
            notificationController.actionHolder.states.justDo(
                arrayOf("Notification"),
                RescheduleOnBootAction(notificationController),
            )
            // From here on, ActivityLifecycle, built around the shared InAppMessageLifecycle,
            // receives app lifecycle callbacks.
            AppLifecycleNotifier_Provider.get().registerCallback(ActivityLifecycle_Provider.get())
            checkForConfigurationChange(context)
            // In-app loading is on unless the manifest sets the flag to false. The automation
            // user-id action is deferred until the core lifecycle reaches its post-init stage.
            if (autoLoadInAppMessages(context)) {
                val inAppMessageHandler = InAppMessageHandler_Provider.get()
                inAppMessageHandler.coreLifecycle.waitForPostInit(
                    AutomationUserIdWaitAction(inAppMessageHandler),
                )
            }
        }
    }

    private fun checkUpdateAndDelayedNotifications() {
        val notificationStorage = NotificationStorage_Provider.get()
        val notificationController = NotificationController_Provider.get()
        // take(1) limits this chain to the first foreground transition after subscribing. The
        // storage result is mapped and filtered, the event is logged, and the controller's
        // completable runs, with errors routed to a storage-aware handler.
        NotificationLifecycle_Provider.get().foregroundStates.take(1).flatMapMaybe(UpdateCheckMapper(notificationStorage)).filter(UpdateCheckFilter(notificationStorage)).doOnNext(UpdateCheckLogger).flatMapCompletable(UpdateCheckCompletable(notificationController))
            .justDo(arrayOf("Notification"), UpdateCheckErrorHandler(notificationStorage))
        // Runs on every foreground transition that the storage mapper turns into a value. That
        // value is logged, held for 15 seconds, logged again, then passed on to the controller.
        // For example, returning to the foreground at t=0 reaches the controller at about t=15s.
        NotificationLifecycle_Provider.get().foregroundStates.flatMapMaybe(DelayedNotificationMapper(notificationStorage)).doOnNext(DelayedNotificationLogger).delay(15, TimeUnit.SECONDS).doOnNext(DelayedNotificationShowLogger)
            .flatMapCompletable(DelayedNotificationCompletable(notificationStorage, notificationController)).justDo(arrayOf("Notification"))
    }

    private fun checkForConfigurationChange(context: Context) {
        // Registers a ComponentCallbacks object that holds this initializer, so configuration
        // changes on this context are reported to it.
        context.registerComponentCallbacks(ConfigChangeCallback(this))
    }

    /**
     * Reads the metrix_auto_notification_permission meta-data flag and defaults to true when the
     * manifest does not set it.
     */
    private fun autoNotificationPermission(context: Context) =
        ManifestReader(
            ApplicationInfoHelper(
                context,
            ),
        ).readBoolean(MANIFEST_KEY_AUTO_NOTIFICATION_PERMISSION, true)

    /**
     * Reads the metrix_auto_load_in_app_messages meta-data flag, also defaulting to true when
     * absent.
     */
    private fun autoLoadInAppMessages(context: Context) =
        ManifestReader(
            ApplicationInfoHelper(
                context,
            ),
        ).readBoolean(MANIFEST_KEY_AUTO_LOAD_IN_APP_MESSAGES, true)

    companion object {

        private const val MANIFEST_KEY_AUTO_NOTIFICATION_PERMISSION = "metrix_auto_notification_permission"
        private const val MANIFEST_KEY_AUTO_LOAD_IN_APP_MESSAGES = "metrix_auto_load_in_app_messages"
    }
}
