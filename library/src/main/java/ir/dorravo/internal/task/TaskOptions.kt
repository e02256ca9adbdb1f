/*
 * What a scheduled task is and how WorkManager runs it: its worker class, its unique id (work with
 * the same id replaces or keeps the pending one), the network it needs, its backoff and how many
 * attempts it gets (-1: no limit).
 */
package ir.dorravo.internal.task

import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import ir.dorravo.utils.common.Time
import kotlin.reflect.KClass

abstract class TaskOptions {
    abstract fun task(): KClass<out MetrixTask>
    open fun taskId(): String? = null
    open fun networkType(): NetworkType = NetworkType.NOT_REQUIRED
    open fun backoffPolicy(): BackoffPolicy? = null
    open fun backoffDelay(): Time? = null
    open fun maxAttemptsCount(): Int = -1
}
