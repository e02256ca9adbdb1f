/*
 * Binds a DownloadCompleteReceiver to its context and intent up front, so its download-complete
 * handling can run later as a no-argument function. Any Exception it throws is logged through Mlog
 * rather than escaping.
 */
package ir.dorravo.notification.push

import android.content.Context
import android.content.Intent
import ir.dorravo.internal.log.Mlog

internal class DownloadCompleteDispatch(val receiver: NotificationAppInstaller.DownloadCompleteReceiver,
                                        val context: Context,
                                        val intent: Intent) : () -> Unit {
    override fun invoke() {
        try {
            receiver.handleDownloadComplete(context, intent)
        } catch (e: Exception) {
            Mlog.error.withError(e).withTag("Notification", "Notification Action").log()
        }
    }
}
