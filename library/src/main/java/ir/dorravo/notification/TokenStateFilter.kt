/*
 * Passes the FCM token statuses there is something to do for: all but UNAVAILABLE, which means
 * Firebase is not set up.
 */
package ir.dorravo.notification

import ir.dorravo.notification.messaging.fcm.FcmTokenStatus

internal object TokenStateFilter : (FcmTokenStatus) -> Boolean {
    override fun invoke(status: FcmTokenStatus) = status != FcmTokenStatus.UNAVAILABLE
}
