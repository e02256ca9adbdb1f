/*
 * Shows downstream notification messages (the dispatcher's notification handler). A message for
 * later waits: scheduled_time in the future or a delay sets an AlarmManager alarm that wakes
 * ScheduledNotificationReceiver (the message is kept by wrapper id, so boot can set the alarm
 * again and a cancel message can drop it); delay_until "open_app" waits in NotificationStorage
 * until the app is opened. Showing delivers custom content to the app's listener, then, with
 * notifications enabled and something to show, fetches the images and sound, builds the
 * notification (a failing part is retried until its attempt limit, then left out) and posts it
 * through NotificationShowAction; other failures go to NotificationFailureHandler.
 */
package ir.dorravo.notification.push

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.reactivex.Completable
import io.reactivex.Observable
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.common.action.NotificationAction
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.ImageDownloader
import ir.dorravo.notification.utils.ScreenWaker
import ir.dorravo.notification.utils.notificationFlag
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.notification.utils.wrapperIdOfMessage
import ir.dorravo.utils.common.ApplicationInfoHelper
import ir.dorravo.utils.common.nowMillis
import java.util.Date

// The name the push steps know the controller by
typealias NotificationHandler = NotificationController

class NotificationController(
    val context: Context,
    private val builder: NotificationBuilder,
    val statusReporter: NotificationStatusReporter,
    private val pushHandler: PushHandler,
    val screenWaker: ScreenWaker,
    val actionHolder: NotificationAction,
    private val moshi: MetrixMoshi,
    private val stateManager: NotificationStateManager,
    infoProvider: NotificationInfoProvider,
    private val errorHandler: NotificationErrorHandler,
    lifecycle: NotificationLifecycle,
    appInfoHelper: ApplicationInfoHelper,
    val assetDownloader: ImageDownloader,
    private val settings: NotificationSettings,
    metrixStorage: MetrixStorage
) {
    val storage: NotificationStorage get() = NotificationStorage_Provider.get()

    internal val interactionRepository: NotificationInteractionRepository get() = NotificationInteractionReporter_Provider.get()

    val notificationStates: MutableMap<String, Int> get() = stateManager.states

    val failureReporter: NotificationErrorHandler get() = errorHandler

    val scheduledStore: MutableMap<String, NotificationMessage> get() = storage.messages

    fun handle(message: NotificationMessage) {
        val scheduledTime = message.scheduledTime
        when {
            scheduledTime != null && scheduledTime.after(Date()) -> deferScheduledMessage(message).justDo("Notification")
            message.delay != null -> deferScheduledMessage(message).justDo("Notification")
            message.delayUntil == "open_app" -> storage.delayedMessages[message.messageId] = message
            else -> showNotification(message)
        }
    }

    fun showNotification(message: NotificationMessage) {
        message.customContent?.let { CustomContentCall(settings.notificationListener, it).invoke() }
        if (!settings.notificationsEnabled) {
            Mlog.info("Notification", "Notifications are disabled, message not shown", "Message Id" to message.messageId)
            return
        }
        if (message.title == null && message.content == null) {
            if (message.customContent == null) {
                errorHandler.errorTracker.countValidationError(message, NotificationError.EMPTY_CONTENT)
            }
            return
        }
        if (!pushHandler.shouldShow(message)) return
        if (message.updateToAppVersion != null) storage.updateMessages[message.messageId] = message
        ListenerNotificationCall(settings.notificationListener, NotificationInteractionRepository.toNotificationData(message)).invoke()
        val notificationId = stateManager.notificationIdOf(message)
        // A failed download shows up as a failing part of the build, which fetches it again
        val downloads = Observable.just(Unit).map(NotificationAssetsProvider(message, this))
            .flatMapIterable { it }
            .flatMap { url -> ImageDownloadFunction(this).invoke(url).onErrorResumeNext(Observable.empty()) }
            .concatWith(SoundDownloadFunction(message, this).invoke(Unit).onErrorResumeNext(Observable.empty()))
            .ignoreElements()
        downloads.andThen(builder.build(message, notificationId))
            .retry { error -> error is NotificationBuildException }
            .subscribe(NotificationShowAction(message, this, notificationId), NotificationFailureHandler(this, message))
    }

    fun cancelNotification(message: NotificationMessage) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(stateManager.notificationIdOf(message))
    }

    fun deferScheduledMessage(message: NotificationMessage): Completable = Completable.fromAction {
        scheduleAlarm(message)
        scheduleWrapper(message)
    }

    /**
     * Sets the alarm that shows the message at its scheduled time (now, if that has passed), or
     * after its delay. The alarm carries the message; its request code is the wrapper id's hash,
     * which a cancel message uses to cancel it.
     */
    fun scheduleAlarm(message: NotificationMessage) {
        val triggerAt = message.scheduledTime?.time?.coerceAtLeast(nowMillis())
            ?: (nowMillis() + (message.delay?.toMillis() ?: 0L))
        val intent = Intent(context, ScheduledNotificationReceiver::class.java)
            .putExtra(ScheduledNotificationReceiver.EXTRA_MESSAGE, moshi.adapter(NotificationMessage::class.java).toJson(message))
        val pendingIntent = PendingIntent.getBroadcast(context, wrapperIdOfMessage(message.messageId).hashCode(), intent, notificationFlag())
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        Mlog.debug("Notification", "Notification scheduled", "Message Id" to message.messageId, "Time" to Date(triggerAt))
    }

    fun scheduleWrapper(message: NotificationMessage) {
        storage.messages[wrapperIdOfMessage(message.messageId)] = message
    }

    // The alarm of a scheduled message went off
    internal fun showScheduled(messageJson: String) {
        val message = moshi.adapter(NotificationMessage::class.java).fromJson(messageJson) ?: return
        storage.cancelWrapper(wrapperIdOfMessage(message.messageId))
        showNotification(message)
    }
}
