/*
 * Starts the notification library when the host process starts, through the InitProvider hook that
 * calls initialize. A synchronous first phase builds the dependency component into the shared
 * notification field, wires message-bus listeners and the process lifecycle observer, publishes
 * the component through MetrixInternals and signals preInitialized. A second phase then runs on
 * cpuExecutor: it sets up Firebase, FCM tokens, leftover tasks, the WorkManager check, the default
 * channel, update checks and receivers, and finally signals postInitialized. Every step after
 * preInitialize reads the notification field, so that method must run first. Failures in the
 * synchronous phase are logged, not rethrown to the host.
 */
package ir.dorravo.notification.internal

import android.annotation.TargetApi
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Data
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.installations.FirebaseInstallations
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.messaging.fcm.RegistrationRequiredHandler
import ir.dorravo.notification.MoshiConfigurator
import ir.dorravo.notification.messaging.fcm.TokenStateHandler
import ir.dorravo.notification.TokenStateFilter
import ir.dorravo.notification.bus.MessageTypeErrorHandler
import ir.dorravo.notification.bus.MessageTypePredicate
import ir.dorravo.notification.messaging.UnhandledErrorLogger
import ir.dorravo.notification.bus.fcm.FcmTaskRegistrar
import ir.dorravo.notification.bus.fcm.FirebaseInstallationIdListener
import ir.dorravo.notification.push.RescheduleOnBootAction
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.notification.core.task.TaskRequest
import ir.dorravo.notification.di.NotificationMembersInjector
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messages.CancelNotificationParseFailedHandler
import ir.dorravo.notification.messages.CancelNotificationHandler
import ir.dorravo.notification.messages.DeliveryMessageHandler
import ir.dorravo.notification.messages.NotificationBatchParseFailedHandler
import ir.dorravo.notification.messages.NotificationBatchMessageHandler
import ir.dorravo.notification.messages.NotificationParseFailedHandler
import ir.dorravo.notification.messages.NotificationMessageHandler
import ir.dorravo.notification.hub.RawNotificationMessageHandler
import ir.dorravo.notification.hub.ResponseMessageHandler
import ir.dorravo.notification.hub.TopicSubscriptionHandler
import ir.dorravo.notification.messages.UpdateConfigHandler
import ir.dorravo.notification.messages.downstream.CancelNotificationMessage
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messages.downstream.UpdateConfigMessage
import ir.dorravo.notification.messages.downstream.UpdateTopicSubscriptionMessage
import ir.dorravo.notification.messaging.ResponseMessage
import ir.dorravo.notification.messaging.fcm.FirebaseNotInitializedException
import ir.dorravo.notification.messaging.fcm.FcmTokenStatus
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.tasks.UpstreamFlushTask
import ir.dorravo.notification.utils.ExceptionCatcher
import ir.dorravo.notification.utils.InitProvider
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.notification.utils.rx.keepDoing
import kotlin.reflect.full.isSubclassOf
import java.util.concurrent.TimeUnit
import ir.dorravo.notification.UpdateCheckCompletable
import ir.dorravo.notification.DelayedNotificationCompletable
import ir.dorravo.notification.DelayedNotificationMapper
import ir.dorravo.notification.DelayedNotificationLogger
import ir.dorravo.notification.UpdateCheckLogger
import ir.dorravo.notification.DelayedNotificationShowLogger
import ir.dorravo.notification.UpdateCheckMapper
import ir.dorravo.notification.UpdateCheckErrorHandler
import ir.dorravo.notification.UpdateCheckFilter

/**
 * Initializing Notification is done in multiple steps:
 *
 * 1. Creating the component containing Notification dependency graph
 * 2. Pre-initialization, running core initialization and starting message listeners and observers
 * 3. Post-initialization, running any initialization tasks that may require variables set by pre-initialization step
 */
class NotificationInitializer : InitProvider() {

    /**
     * Set only in preInitialize; any method reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notification: NotificationComponent

    /**
     * The exception catcher is registered first so that failures in the later steps are caught by
     * it. The component is then built and its manifest initialized before logging and any listener
     * uses them.
     */
    private fun preInitialize(context: Context) {
        ExceptionCatcher.registerUnhandledNotificationExceptionCatcher()
        notification = NotificationMembersInjector()
        val appManifest = notification.appManifest
        // Initialized before initLogging and startListeningToKeys, which come after it and may
        // depend on manifest values.
        notification.appManifest.initialize()
        initLogging(appManifest)

        // Moshi is enhanced before any listener is registered, so every listener that uses
        // notification.moshi sees the configured instance from its first message.
        notification.moshi.enhance(MoshiConfigurator)
        startListeningToKeys()

        // This stays in the synchronous step, not in postInitialize on cpuExecutor, because
        // LifecycleRegistry expects addObserver on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(notification.lifecycleObserver)
        // Published as the last step; initialize reads it back from MetrixInternals, so if any
        // earlier step throws, nothing is published and the catch in initialize runs instead.
        MetrixInternals.notificationComponent = notification
    }

    /**
     * Attaches all downstream handlers to one messageBus. Two raw subscriptions use keepDoing on
     * incomingMessages, while the listen calls pair a typed parser with a handler. The same
     * NotificationMessage.Parser type is used twice, with type numbers 1 and 30, to route single
     * and batch notifications to separate handlers.
     */
    private fun startListeningToKeys() {
        val messagingHub = notification.messagingHub
        // This subscription has no type filter, so every incoming message reaches
        // DeliveryMessageHandler, whatever the type-specific listeners below also do with it;
        // errors go to UnhandledErrorLogger.
        keepDoing(messagingHub.messageBus.incomingMessages, "Messaging",
            onError = UnhandledErrorLogger,
            callback = DeliveryMessageHandler(messagingHub))
        // These listen calls pass no parse-failure handler, unlike the three-argument calls
        // further down.
        messagingHub.messageBus.listen(ResponseMessage.Parser(10), ResponseMessageHandler(messagingHub))
        messagingHub.messageBus.listen(UpdateTopicSubscriptionMessage.Parser(), TopicSubscriptionHandler(messagingHub))
        messagingHub.messageBus.listen(UpdateConfigMessage.Parser(), UpdateConfigHandler(messagingHub))
        // Messages of type 23 are handled on the aggregation scheduler
        keepDoing(messagingHub.messageBus.incomingMessages
                .observeOn(SchedulerHolder.aggregation)
                .filter(MessageTypePredicate(23)),
            "Messaging",
            onError = MessageTypeErrorHandler(23),
            callback = RawNotificationMessageHandler(messagingHub))
        // The third argument is called when a message of this type fails to parse.
        messagingHub.messageBus.listen(NotificationMessage.Parser(1), NotificationMessageHandler(messagingHub), NotificationParseFailedHandler(messagingHub))
        messagingHub.messageBus.listen(NotificationMessage.Parser(30), NotificationBatchMessageHandler(messagingHub), NotificationBatchParseFailedHandler(messagingHub))
        messagingHub.messageBus.listen(CancelNotificationMessage.Parser(), CancelNotificationHandler(messagingHub), CancelNotificationParseFailedHandler(messagingHub))
    }

    /**
     * Runs on cpuExecutor, not on the caller's thread. The Firebase block must come before the
     * pushActionRegistry block, because that block reads firebaseConfig.initialized, which only
     * the Firebase block sets.
     */
    private fun postInitialize(context: Context) {

        notification.deviceIdHelper.getAdvertisementId()
        // Initialize Firebase
        val firebase = notification.firebaseConfig
        firebase.appManifest.run {
            // If any of the four credentials is missing, return@run leaves only this run block.
            // The rest of postInitialize still runs, but initialized is not set here, so the FCM
            // task registrar below is skipped.
            if (fcmApiKey == null || fcmSenderId == null || fcmProjectId == null || fcmApplicationId == null) {
                Log.e("MetrixNotification", "Firebase cannot initialize due to missing credentials. Push notification services will not be provided.")
                Mlog.warn("FCM", "Initialization", "Firebase cannot initialize due to missing credentials.")
                return@run
            }

            // The non-null assertions rely on the check above, which returns when any of the four
            // values is null.
            val firebaseOptions = FirebaseOptions.Builder().setApiKey(fcmApiKey!!)
                    .setGcmSenderId(fcmSenderId!!)
                    .setProjectId(fcmProjectId!!)
                    .setApplicationId(fcmApplicationId!!)

            try {
                // FirebaseApp.getInstance() throws IllegalStateException when no default app
                // exists. If it succeeds, the host already owns the default app, so a separate app
                // named "MetrixNotification" is created. Otherwise this library creates the
                // default app itself. isDefaultApp records which of the two paths was taken.
                val fApp = try {
                    FirebaseApp.getInstance()
                    Mlog.debug("FCM", "Default firebase app already exists, using non-default app")
                    firebase.isDefaultApp = false
                    FirebaseApp.initializeApp(firebase.context,
                            firebaseOptions.build(),
                            "MetrixNotification")
                } catch (e: IllegalStateException) {
                    firebase.isDefaultApp = true
                    FirebaseApp.initializeApp(firebase.context,
                            firebaseOptions.build())
                }

                // Stored before the null check, so firebaseApp holds whatever initializeApp
                // returned, including null.
                firebase.firebaseApp = fApp

                if (fApp == null) {
                    Mlog.warn("FCM", "Initialization", "Initializing FCM unsuccessful")
                    return@run
                }

                Mlog.info("FCM", "Initialization", "FCM is ready, you may ignore the following Firebase errors")
                // initialized becomes true only once this line is reached, so every earlier return
                // or exception leaves it unchanged by this block.
                firebase.initialized = true
                // The installation id listener is attached only after initialized is set, so
                // FirebaseInstallationIdListener sees a ready config.
                firebase.firebaseApp?.let { firebaseApp ->
                    FirebaseInstallations.getInstance(firebaseApp).id.addOnCompleteListener(FirebaseInstallationIdListener(firebase))
                }
            } catch (e: Exception) {
                // Also catches failures from initializeApp itself. They are logged wrapped in
                // FirebaseNotInitializedException, and initialization then continues with the
                // steps below.
                Mlog.error("FCM", "Initialization", FirebaseNotInitializedException("Initializing Firebase failed", e))
            }

        }

        // Init FCM
        notification.pushActionRegistry.run {
            // The FCM registrar is added only when Firebase came up, so no FCM tasks are
            // registered without credentials or after a Firebase failure.
            if (firebaseConfig.initialized) {
                tasks.add(FcmTaskRegistrar(this.context, firebaseConfig, fcmTokenStore, moshi))
            }
        }

        // Reschedule tasks left over in the queue
        notification.taskScheduler.run {
            // A copy is iterated so storedTasks can be emptied before re-enqueueing. Entries with
            // a null class name, a class that no longer exists, or whose class is not a
            // MetrixTask, are dropped. A null inputData becomes empty Data.
            val taskInfos = ArrayList(storedTasks)
            storedTasks.clear()
            taskInfos.forEach {
                if (it.taskClassName != null &&
                    runCatching { Class.forName(it.taskClassName) }.getOrNull()
                        ?.kotlin?.isSubclassOf(MetrixTask::class) == true) {
                    // Each entry that survives the checks is re-enqueued with its stored input map
                    // copied into a new WorkManager Data. The third argument is passed as null for
                    // every rescheduled task.
                    enqueue(TaskRequest(it),
                        Data.Builder().putAll(it.inputData ?: LinkedHashMap()).build(),
                        null)
                }
            }
        }

        // Token handling. getTokens feeds RegistrationRequiredHandler through justDo, the state
        // stream feeds TokenStateHandler through keepDoing, and a registration request is made at
        // start when registered is true.
        notification.fcmService.run {
            // Subscribe to registration requests
            justDo(fcmTokenStore.getTokens(), "FCM", "Registration", callback = RegistrationRequiredHandler(this))
            // Listen to newly generated tokens
            fcmTokenStore.run {
                // The state is seeded with NO_TOKEN only when it holds no value yet, so an already
                // stored status is never overwritten. The seeding happens before the subscription
                // below, so that subscription starts from a known status.
                if (!state.hasValue()) {
                    state.accept(FcmTokenStatus.NO_TOKEN)
                }
            }
            keepDoing(fcmTokenStore
                    .state
                    .observeOn(SchedulerHolder.aggregation)
                    .filter(TokenStateFilter),
                "FCM",
                callback = TokenStateHandler(this))
            // When registered is false, no registration is requested here; the handlers above can
            // still act on later token states.
            if (registered) {
                requestTokenRegistration("init")
            }
        }

        // Schedule an upstream flush and check WorkManager availability after a delay
        notification.run {
            // An upstream flush is scheduled on every start, with null as the second argument.
            taskScheduler.scheduleTask(UpstreamFlushTask.Options(), null)
            // The check runs 10000 ms later on the aggregation scheduler. WorkManager.getInstance
            // throws IllegalStateException when WorkManager was never initialized. In that case
            // workManagerReady is not set and only a logcat error is printed.
            SchedulerHolder.aggregation.scheduleDirect(
                {
                    try {
                        WorkManager.getInstance(context)
                        lifecycleObserver.workManagerReady.accept(true)
                    } catch (e: Exception) {
                        Log.e("MetrixNotification", "WorkManager is needed by Metrix Notification library but is not initialized. It's probably because you have disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider")
                    }
                },
                WORK_MANAGER_INITIALIZATION_CHECK_DELAY,
                TimeUnit.MILLISECONDS)
        }

        // Runs on every start; the method itself skips creation when the channel already exists.
        createDefaultNotificationChannel(context)

        checkUpdateAndDelayedNotifications()

        // Listens for DownloadManager completion broadcasts for the rest of the process, using the
        // context passed to initialize.
        context.registerReceiver(NotificationAppInstaller.DownloadCompleteReceiver(),
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        justDo(notification.lifecycleObserver.backgroundStates,
            "Notification") {
            // Runs on every move to the background, not only the first.
            notification.updateChecker.check(0)
        }

        notification.notificationController.run {
            // Each emission of actionHolder.states is handed to RescheduleOnBootAction.
            justDo(actionHolder.states, "Notification", callback = RescheduleOnBootAction(this))
        }
    }

    private fun initLogging(appManifest: AppManifest) {
        // Mlog writes to logcat from the start, so there is no handler to add.
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createDefaultNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The lookup by id makes repeated starts leave an existing channel, including any user
            // changes to it, untouched, and keeps the log line from repeating.
            if (manager.getNotificationChannel("__metrix_notif_channel_id") == null) {
                Mlog.info("Notification", "Creating default notification channel")
                val newChannel = NotificationChannel(
                    "__metrix_notif_channel_id",
                    "Default Channel",
                    NotificationManager.IMPORTANCE_HIGH)
                newChannel.enableLights(true)
                manager.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * Sets up two independent chains on foregroundStates, each passed to justDo. The first chain
     * handles only the first emission; the second handles every emission.
     */
    private fun checkUpdateAndDelayedNotifications() {
        val updateChecker = notification.updateChecker
        val notificationController = notification.notificationController
        // take(1) limits the update check to the first foregroundStates emission. The
        // delayed-notification chain below reacts to every emission, 15 seconds later.
        justDo(notification.lifecycleObserver.foregroundStates.take(1)
            .flatMapMaybe(UpdateCheckMapper(updateChecker))
            .filter(UpdateCheckFilter(updateChecker))
            .doOnNext(UpdateCheckLogger)
            .flatMapCompletable(UpdateCheckCompletable(notificationController)),
            "Notification",
            callback = UpdateCheckErrorHandler(updateChecker))
        // When DelayedNotificationMapper yields nothing for an emission, that emission produces no
        // delayed show. The delay operator postpones each value that is yielded.
        justDo(notification.lifecycleObserver.foregroundStates.flatMapMaybe(DelayedNotificationMapper(updateChecker))
                .doOnNext(DelayedNotificationLogger)
                .delay(15L, TimeUnit.SECONDS)
                .doOnNext(DelayedNotificationShowLogger)
                .flatMapCompletable(DelayedNotificationCompletable(updateChecker, notificationController)),
            "Notification")
    }

    /**
     * Pre-initialization runs on the calling thread. Post-initialization runs on cpuExecutor, and
     * preInitialized is published before it is queued. Exceptions and AssertionErrors are caught
     * so a failed init does not propagate to the host.
     */
    override fun initialize(context: Context) {
        try {
            Log.i("MetrixNotification", "Starting initialization")
            preInitialize(context)
            val component = MetrixInternals.notificationComponent
            Mlog.debug("Initialization", "Notification pre initialization complete")
            // Signaled on the caller's thread before post-initialization is queued, so observers
            // can rely on preInitialized coming before postInitialized.
            component.lifecycleObserver.preInitialized.accept(true)
            Mlog.trace("Initialization", "Starting post initialization")
            // The block runs later on the executor thread, so exceptions thrown inside
            // postInitialize reach that thread and not the catch clauses below.
            cpuExecutor {
                postInitialize(context)
                Mlog.info("Initialization", "Notification initialization complete")
                // Signaled only when postInitialize returns without throwing.
                component.lifecycleObserver.postInitialized.accept(true)
            }
        } catch (e: Exception) {
            Mlog.error("Initialization", e)
            // Logging to Logcat directly happens only when Mlog is not among the log handlers, for
            // example when failing before initLogging. This avoids printing the same error twice.
            if (Mlog.logHandlers.none { it is Mlog }) {
                Log.e("MetrixNotification", "Initializing Notification failed", e)
            }
        } catch (e: AssertionError) {
            // AssertionError extends Error, not Exception, so it needs its own clause; it is
            // handled the same way as the Exception case above.
            Mlog.error("Initialization", e)
            if (Mlog.logHandlers.none { it is Mlog }) {
                Log.e("MetrixNotification", "Initializing Notification failed", e)
            }
        }
    }

    companion object {
        /**
         * The delay before checking that WorkManager has been initialized; see the scheduleDirect
         * call in postInitialize.
         */
        private const val WORK_MANAGER_INITIALIZATION_CHECK_DELAY: Long = 10000 // ms
    }
}
