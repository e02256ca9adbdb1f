/*
 * Answers questions about the host app that decide whether a notification is still wanted.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.utils.common.ApplicationInfoHelper

class NotificationInfoProvider(private val appInfoHelper: ApplicationInfoHelper, storage: MetrixStorage) {

    // True when the installed app is already at the given version code or newer
    @Suppress("DEPRECATION")
    fun isAppAtVersion(versionCode: Long): Boolean =
        (appInfoHelper.getApplicationDetails()?.versionCode?.toLong() ?: 0L) >= versionCode
}
