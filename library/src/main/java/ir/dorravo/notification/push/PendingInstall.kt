/*
 * An app download started by a notification and not yet checked: the message and package it came
 * from, how long to wait for the install, the download's title, whether to open the installer at
 * once, and the package's version and last update time before the download (null when it was not
 * installed). Stored through PendingInstallAdapter, which keeps the older key names.
 */
package ir.dorravo.notification.push

import ir.dorravo.utils.common.Time

internal data class PendingInstall(
    val messageId: String,
    val packageName: String,
    val timeToInstall: Time?,
    val notifTitle: String?,
    val openImmediate: Boolean,
    val previousVersion: String?,
    val installStartTime: Long?,
) {
    val existingVersion get() = previousVersion
    val lastUpdateTime get() = installStartTime
}
