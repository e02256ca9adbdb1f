/*
 * Logs that the app runs at a version that stored update notifications asked for.
 */
package ir.dorravo.notification

import io.reactivex.functions.Consumer
import ir.dorravo.internal.log.Mlog

internal object UpdateCheckLogger : Consumer<Long> {
    override fun accept(versionCode: Long) {
        Mlog.debug("Notification", "App updated, removing update notifications", "Version Code" to versionCode)
    }
}
