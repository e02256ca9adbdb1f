/*
 * Logs a failed notification action as an error and attaches the action data string, so the log
 * shows which action failed.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.log.Mlog

internal class ActionErrorHandler(
    private val actionData: String
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error(
            "Notification",
            "Notification Action",
            error,
            "Action Data" to actionData,
        )
    }
}
