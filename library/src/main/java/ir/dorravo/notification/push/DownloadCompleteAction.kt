/*
 * Finishes a pending app install once a download completes. It reads the download id and local
 * file URI from the intent, finds the matching pending install and passes both to the installer.
 * Any failure along the way is logged and never thrown.
 */
package ir.dorravo.notification.push

import android.content.Intent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.di.NotificationComponent

internal class DownloadCompleteAction(val intent: Intent) : () -> Unit {
    override fun invoke() {
        try {
            // The component itself is not used; this call only aborts early with
            // AppInstallException when the notification component is unavailable.
            MetrixInternals.getComponent(NotificationComponent::class.java)
                ?: throw AppInstallException("Failed to obtain notification component")
            val downloadId = intent.getLongExtra("download_id", 0L)
            val fileLocalUri = intent.getStringExtra("file_local_uri") ?: ""
            val appInstaller = NotificationAppInstaller_Provider.get()
            // Pending installs are keyed by the download id as a string. A missing extra defaults
            // to 0, so the lookup uses key "0".
            val pendingInstall = appInstaller.pendingInstalls[downloadId.toString()]
                ?: throw AppInstallException("Attempting to get pending install which does not exist")
            appInstaller.finishInstall(downloadId, fileLocalUri, pendingInstall)

        } catch (e: Exception) {
            Mlog.error
                .withError(e)
                .withTag("Notification", "Notification Action")
                .log()
        }
    }
}
