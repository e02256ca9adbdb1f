/*
 * The library's logger, writing to logcat. The short form takes its parts in any order the callers
 * use: leading strings are tags and the last string is the message, a Throwable is the error and
 * pairs are data, e.g. Mlog.info("Notification", "Action", "Executing", "Message Id" to id). The
 * builder form starts from a level property: Mlog.warn.message(..).withTag(..).withError(e).log().
 */
package ir.dorravo.internal.log

import android.util.Log

object Mlog {
    val trace get() = LogItem(LogLevel.TRACE)
    val debug get() = LogItem(LogLevel.DEBUG)
    val info get() = LogItem(LogLevel.INFO)
    val warn get() = LogItem(LogLevel.WARN)
    val error get() = LogItem(LogLevel.ERROR)
    val wtf get() = LogItem(LogLevel.WTF)

    fun trace(vararg parts: Any?) = trace.parts(parts).log()
    fun debug(vararg parts: Any?) = debug.parts(parts).log()
    fun info(vararg parts: Any?) = info.parts(parts).log()
    fun warn(vararg parts: Any?) = warn.parts(parts).log()
    fun error(vararg parts: Any?) = error.parts(parts).log()
    fun wtf(vararg parts: Any?) = wtf.parts(parts).log()

    class LogItem(private val level: LogLevel) {
        private val tags = ArrayList<String>()
        private var message: String? = null
        private var error: Throwable? = null
        private val data = LinkedHashMap<String, Any?>()
        private var logCatLevel = level

        fun message(message: String) = apply { this.message = message }
        fun withTag(vararg tags: String) = apply { this.tags.addAll(tags) }
        fun withError(error: Throwable?) = apply { this.error = error }
        fun useLogCatLevel(level: LogLevel) = apply { logCatLevel = level }

        internal fun parts(parts: Array<out Any?>) = apply {
            val strings = parts.filterIsInstance<String>()
            strings.dropLast(1).forEach { tags.add(it) }
            message = strings.lastOrNull()
            parts.forEach {
                when (it) {
                    is Throwable -> error = it
                    is Pair<*, *> -> data[it.first.toString()] = it.second
                }
            }
        }

        fun log() {
            val text = buildString {
                if (tags.size > 1) append(tags.drop(1).joinToString(", ", "[", "] "))
                append(message ?: error?.message ?: "")
                if (data.isNotEmpty()) append("  ").append(data)
            }
            val tag = "Metrix" + (tags.firstOrNull()?.let { "/$it" } ?: "")
            val line = if (error != null) text + "\n" + Log.getStackTraceString(error) else text
            Log.println(logCatLevel.priority, tag, line)
        }
    }
}
