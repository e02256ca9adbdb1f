/*
 * Checks whether an app whose APK was downloaded from a notification really got installed, and
 * reports the result to the server. perform reads the download id from input data, finds the
 * matching pending install held by the notification app installer, and compares the package's last
 * update time with the install start time. It queues an AppInstall or AppNotInstall tracking
 * message that carries the interaction's timestamps. It then removes both the interaction and the
 * pending install, so each download is checked only once.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.push.AppInstallException
import ir.dorravo.notification.push.NotificationAppInstaller_Provider
import ir.dorravo.utils.common.now
import kotlin.reflect.KClass

class InstallationCheckTask(
    context: Context,
    workerParameters: WorkerParameters
) : MetrixTask(
    "InstallationCheck", context, workerParameters
) {
    override fun perform(result: TaskResult) {
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")
        // A missing key yields 0, which matches no pending install unless one was stored under
        // "0", so the run ends in the exception at the bottom.
        val downloadId: Long = inputData.getLong(DOWNLOAD_ID, 0)
        val downloader = NotificationAppInstaller_Provider.get()
        // Pending installs are keyed by the download id as text, so download id 42 looks up "42".
        val pendingInstall = downloader.pendingInstalls["$downloadId"]
        if (pendingInstall != null) {
            val interactionRepository = downloader.interactionRepository
            val messageId = pendingInstall.messageId
            val previousVersion = pendingInstall.previousVersion

            val details = downloader.appInfoProvider.getApplicationDetails(pendingInstall.packageName)
            val updateTime = details?.lastUpdateTime
            // The install counts as done only when an update time exists and is either later than
            // the install start or no start was recorded. Example: start 1000 with lastUpdateTime
            // 1500 reports AppInstall, while lastUpdateTime 900 falls to AppNotInstall. A null
            // details result also falls to AppNotInstall.
            if (updateTime != null && (pendingInstall.installStartTime == null || updateTime > pendingInstall.installStartTime)) {
                interactionRepository.messageSender.messageCourier.apply {
                    Mlog.info(
                        "Notification",
                        "Notification Action",
                        "Sending notification apk install success event to server",
                        "Message Id" to messageId,
                    )
                    val installMsg = TrackNotification(
                        name = "AppInstall",
                        messageId = messageId,
                        data = mutableMapOf<String, String>().apply {
                            // The whole details object is sent in its string form, not as separate
                            // fields.
                            put("appInfo", "$details")
                            put("installCheckedAt", "${now().toMillis()}")
                            // The interaction may be null, and each timestamp is added only when
                            // present, so the params hold just the keys that have values.
                            interactionRepository.getInteraction(messageId).let {
                                if (previousVersion != null) {
                                    put("previousVersion", previousVersion)
                                }
                                if (it?.publishTime != null) {
                                    put("publishedAt", "${it.publishTime.toMillis()}")
                                }
                                if (it?.clickTime != null) {
                                    put("clickedAt", "${it.clickTime.toMillis()}")
                                }
                                if (it?.apkDownloadTime != null) {
                                    put("downloadedAt", "${it.apkDownloadTime.toMillis()}")
                                }
                            }
                        }
                    )
                    // The message is only queued through the courier with WHENEVER priority; the
                    // task itself makes no network call, which matches NOT_REQUIRED in Options.
                    newMessage(installMsg, SendPriority.WHENEVER)
                }
                // Removing both records ends tracking for this download, so a later run with the
                // same id hits the exception below.
                interactionRepository.interactions -= messageId
                downloader.pendingInstalls -= "$downloadId"
                result.success()
            } else {
                interactionRepository.messageSender.messageCourier.apply {
                    Mlog.info(
                        "Notification",
                        "Notification Action",
                        "Sending notification apk not installed event to server",
                        "Message Id" to messageId,
                    )
                    // Same params as the install event, except that appInfo is left out.
                    val notInstallMsg = TrackNotification(
                        name = "AppNotInstall",
                        messageId = messageId,
                        data = mutableMapOf<String, String>().apply {
                            put("installCheckedAt", "${now().toMillis()}")
                            interactionRepository.getInteraction(messageId).let {
                                if (previousVersion != null) {
                                    put("previousVersion", previousVersion)
                                }
                                if (it?.publishTime != null) {
                                    put("publishedAt", "${it.publishTime.toMillis()}")
                                }
                                if (it?.clickTime != null) {
                                    put("clickedAt", "${it.clickTime.toMillis()}")
                                }
                                if (it?.apkDownloadTime != null) {
                                    put("downloadedAt", "${it.apkDownloadTime.toMillis()}")
                                }
                            }
                        }
                    )
                    newMessage(notInstallMsg, SendPriority.WHENEVER)
                }
                // Cleanup and success mirror the install branch, so a negative result is still a
                // completed task and not a retry.
                interactionRepository.interactions -= messageId
                downloader.pendingInstalls -= "$downloadId"
                result.success()
            }
        } else {
            // Thrown instead of being reported through result, so the outcome depends on how
            // MetrixTask handles exceptions.
            throw AppInstallException("Attempting to get pending install which does not exist")
        }
    }

    class Options : OneTimeTaskOptions() {
        override fun task(): KClass<InstallationCheckTask> = InstallationCheckTask::class
        override fun networkType() = NetworkType.NOT_REQUIRED
    }

    companion object {
        /**
         * Input data key under which whoever schedules this task must store the download id.
         */
        const val DOWNLOAD_ID = "download_id"
    }
}
