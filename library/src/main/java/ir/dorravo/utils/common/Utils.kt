/*
 * Small helpers the components share: the CPU-thread check, JSON text to a map, an activity's name.
 */
package ir.dorravo.utils.common

import android.app.Activity
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.cpuThread

/**
 * Throws when the caller is not on the thread of [ir.dorravo.internal.cpuExecutor].
 */
fun assertCpuExecutor() {
    if (Thread.currentThread() !== cpuThread) {
        throw MetrixException("Expected to run on the cpu executor, but ran on ${Thread.currentThread().name}")
    }
}

fun jsonToMap(moshi: Moshi, json: String?): Map<String, String>? {
    if (json == null) return null
    val type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    return moshi.adapter<Map<String, Any?>>(type).fromJson(json)?.mapValues { it.value.toString() }
}

fun activitySimpleName(activity: Activity): String = activity.javaClass.simpleName

/**
 * Runs a blocking call and hands its result to [onSuccess], or what it threw to [error].
 */
fun <T> (() -> T).callBy(onSuccess: (T) -> Unit, error: (Throwable) -> Unit) {
    val result = try {
        invoke()
    } catch (e: Exception) {
        error(e)
        return
    }
    onSuccess(result)
}
