/*
 * Describes a notification action that hands an app download to the installer, with its fields
 * decoded by Moshi from the annotated JSON keys. perform does the install, and execute returns
 * what toCompletable builds for the same context.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.utils.isValidWebUrl
import ir.dorravo.utils.common.Time

@JsonClass(generateAdapter = true)
internal class DownloadAppAction(
    @Json(name = "dl_url")
    val downloadUrl: String,
    @Json(name = "package_name")
    val packageName: String,
    @Json(name = "open_immediate")
    val openImmediate: Boolean = true,
    @Json(name = "notif_title")
    val fileTitle: String? = null,
    @Json(name = "time_to_install")
    val timeToInstall: Time? = null
) : NotificationActionExecutor {

    override fun perform(actionContext: ActionContext) {
        Mlog.info("Notification", "Notification Action", "Executing Download App Action")
        // An invalid download URL skips the install without any error; only the log line above
        // shows that the action ran.
        if (downloadUrl.isValidWebUrl()) {
            actionContext.notificationComponent.appInstaller
                .install(actionContext.messageId, packageName, downloadUrl, openImmediate, fileTitle, timeToInstall)
        }
    }

    override fun execute(actionContext: ActionContext): Completable = toCompletable(actionContext)
}
