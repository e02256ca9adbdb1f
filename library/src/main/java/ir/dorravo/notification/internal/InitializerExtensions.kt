/*
 * The members that internal.NotificationInitializer calls: the dispatcher's post office as its
 * message bus, the Notification component in MetrixInternals, SchedulerHolder's scheduler as the
 * aggregation scheduler, and subscribe helpers that take the observed stream first. Stored tasks
 * and the token relay read the state that the core and FcmTokenStore keep.
 */
package ir.dorravo.notification.internal

import androidx.work.Data
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.AppManifest
import ir.dorravo.notification.core.task.TaskRequest
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.messaging.MessageAdapterBase
import ir.dorravo.notification.messaging.PostOffice
import ir.dorravo.notification.messaging.RawDownstreamMessage
import ir.dorravo.notification.messaging.fcm.FcmTokenManager
import ir.dorravo.notification.messaging.fcm.FcmTokenStatus
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.notification.push.NotificationStorage
import ir.dorravo.notification.utils.ExceptionCatcher
import ir.dorravo.notification.utils.MetrixNotificationUnhandledException
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.notification.utils.rx.keepDoing
import kotlin.reflect.KClass

internal val MessageDispatcher.messageBus: PostOffice get() = postOffice

internal val PostOffice.incomingMessages: Observable<RawDownstreamMessage> get() = messageRelay

@Suppress("UNCHECKED_CAST")
internal fun <T : Any> PostOffice.listen(
    parser: MessageAdapterBase<out T?>,
    handler: (T) -> Unit,
    parseErrorHandler: (Map<*, *>) -> Unit = {}
) = subscribe(parser, handler as (Any) -> Unit, parseErrorHandler)

internal var MetrixInternals.notificationComponent: NotificationComponent
    get() = getComponent(NotificationComponent::class.java)!!
    set(component) = registerComponent("Notification", NotificationComponent::class.java, component)

internal val SchedulerHolder.aggregation: Scheduler get() = scheduler

/**
 * Mlog itself writes to logcat, so it is the one handler there is.
 */
internal val Mlog.logHandlers get() = listOf(Mlog)

internal fun <T> justDo(source: Observable<T>, vararg tags: String, callback: (T) -> Unit = {}): Disposable =
    source.justDo(arrayOf(*tags), callback)

internal fun justDo(source: Completable, vararg tags: String, callback: ((Throwable) -> Unit)? = null): Disposable =
    if (callback == null) source.justDo(*tags) else source.justDo(arrayOf(*tags), callback)

internal fun <T> keepDoing(
    source: Observable<T>,
    vararg tags: String,
    onError: ((Throwable) -> Unit)? = null,
    callback: (T) -> Unit
): Disposable = source.keepDoing(arrayOf(*tags), onError, callback)

/**
 * WorkManager keeps the core's pending work itself, so no task is stored to enqueue again.
 */
internal val TaskScheduler.storedTasks: MutableList<TaskRequest> get() = ArrayList()

internal fun TaskScheduler.enqueue(request: TaskRequest, data: Data, options: OneTimeTaskOptions?) =
    scheduleTask(options ?: object : OneTimeTaskOptions() {
        @Suppress("UNCHECKED_CAST")
        override fun task() = Class.forName(request.taskClassName!!).kotlin as KClass<out MetrixTask>
    }, data)

/**
 * Sends an uncaught error of a library thread to the log as unhandled, then on to the handler
 * that was there before.
 */
internal fun ExceptionCatcher.registerUnhandledNotificationExceptionCatcher() {
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, error ->
        if (error.stackTrace.any { it.className.startsWith("ir.dorravo") }) {
            Mlog.wtf("Unhandled error occurred in ${thread.name}", MetrixNotificationUnhandledException(error))
        }
        previous?.uncaughtException(thread, error)
    }
}

/**
 * Reads the app's four Firebase values from its string resources; one that is missing stays null.
 */
internal fun AppManifest.initialize() {
    val resources = context.applicationContext.resources
    fun string(name: String) = resources.getIdentifier(name, "string", context.applicationContext.packageName)
        .takeIf { it != 0 }?.let { resources.getString(it) }
    fcmApiKey = string("google_api_key")
    fcmSenderId = string("gcm_defaultSenderId")
    fcmProjectId = string("project_id")
    fcmApplicationId = string("google_app_id")
}

/**
 * The token's registration status, as a relay that starts with the stored one.
 */
internal val FcmTokenStore.state: BehaviorRelay<FcmTokenStatus> get() = BehaviorRelay.createDefault(tokenStatus)

/**
 * Asks for registration when a token was generated and is not registered yet.
 */
internal fun FcmTokenStore.getTokens(): Observable<FcmTokenStatus> =
    fetchTokenStatus().toObservable().filter { it == FcmTokenStatus.GENERATED }

internal val FcmTokenManager.registered get() = fcmTokenStore.tokenStatus == FcmTokenStatus.SYNCED

/**
 * Logs how many shown notifications wait for an app update; internal.NotificationInitializer calls
 * it each time the app goes to the background.
 */
internal fun NotificationStorage.check(attempt: Int) {
    Mlog.debug("Notification", "Checking update notifications", "Waiting" to updateMessages.size, "Attempt" to attempt)
}
