/*
 * Lets a version code through when at least one stored update notification asked for that version
 * or an older one, that is when the app has been updated as asked.
 */
package ir.dorravo.notification

import io.reactivex.functions.Predicate
import ir.dorravo.notification.push.NotificationStorage

internal class UpdateCheckFilter(private val notificationStorage: NotificationStorage) : Predicate<Long> {
    override fun test(versionCode: Long): Boolean =
        notificationStorage.updateMessages.values.any { (it.updateToAppVersion ?: Long.MAX_VALUE) <= versionCode }
}
