/*
 * Severity of a log line, from the most detailed to the most severe, with its logcat priority.
 */
package ir.dorravo.internal.log

import android.util.Log

enum class LogLevel(val priority: Int) {
    TRACE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    WTF(Log.ASSERT),
}
