/*
 * First step of the update check: gives the app's current version code while notifications that
 * asked for an app update are stored, and nothing otherwise.
 */
package ir.dorravo.notification

import io.reactivex.Maybe
import io.reactivex.functions.Function
import ir.dorravo.notification.push.NotificationStorage

internal class UpdateCheckMapper(private val notificationStorage: NotificationStorage) : Function<Boolean, Maybe<Long>> {
    override fun apply(state: Boolean): Maybe<Long> =
        if (notificationStorage.updateMessages.isEmpty()) Maybe.empty() else Maybe.just(notificationStorage.appVersionCode())
}
