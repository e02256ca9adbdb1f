/*
 * Error callback of the initializer's subscription to NotificationLifecycle.backgroundStates: an
 * error in that stream is logged under the Notification tag.
 */
package ir.dorravo.notification

import ir.dorravo.internal.log.Mlog

internal class BackgroundStateErrorHandler(private val initializer: NotificationInitializer) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("Notification", "Error in app background state", error)
    }
}
