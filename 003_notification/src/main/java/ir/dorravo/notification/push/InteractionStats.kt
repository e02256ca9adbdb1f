/*
 * Holds a message's optional publish, click and APK download times, each null by default.
 */
package ir.dorravo.notification.push

import ir.dorravo.utils.common.Time

data class InteractionStats(
    val messageId: String,
    val publishTime: Time? = null,
    val clickTime: Time? = null,
    val apkDownloadTime: Time? = null
)
