/*
 * The two executors of the library: cpuExecutor runs work in order on one background thread,
 * uiExecutor runs it on the main thread.
 */
package ir.dorravo.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal var cpuThread: Thread? = null

internal val cpuExecutorService = singleThreadExecutor("metrix-cpu") { cpuThread = it }

/**
 * Runs blocking network sends, so that they hold up neither the main thread nor the cpu executor.
 */
internal val ioExecutorService = singleThreadExecutor("metrix-io") {}

private fun singleThreadExecutor(name: String, onThread: (Thread) -> Unit) =
    ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) { runnable ->
        Thread(runnable, name).also { it.isDaemon = true; onThread(it) }
    }

fun cpuExecutor(block: () -> Unit) {
    cpuExecutorService.execute(block)
}

fun uiExecutor(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
