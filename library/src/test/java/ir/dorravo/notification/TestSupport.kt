/*
 * Test support shared by every test. TestApplication (robolectric.properties `application=`) gives
 * each test a fresh start: before the library's init provider runs it forgets the components,
 * the *_Provider singletons and WorkManager's instance left by the previous test, and points the
 * server address at the shared server stand-in; it then creates the manifest's providers as
 * Android does at app start and swaps in a WorkManager that TestSupport.await() can wait for. await() runs the main looper and waits for the library's
 * background threads and WorkManager until nothing is left to do.
 */
package ir.dorravo.notification

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SerialExecutor
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutorService
import ir.dorravo.internal.ioExecutorService
import ir.dorravo.stubs.ServerStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class TestApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        TestSupport.reset()
    }

    /**
     * Android creates the manifest's content providers (highest initOrder first) between
     * attachBaseContext and onCreate; Robolectric only makes them when first asked for, so this
     * does what the platform does.
     */
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers
            ?.sortedByDescending { it.initOrder }
            ?.forEach { info ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
            }
        TestSupport.installWorkManager(this)
        super.onCreate()
    }
}

object TestSupport {
    /** The server stand-in every test's library talks to (MetrixInternals.serverUrl). */
    val server: ServerStandIn by lazy { ServerStandIn() }

    const val APP_ID = "test_app_id"

    private val workExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) {
        Thread(it, "test-work").also { thread -> thread.isDaemon = true }
    }
    private val executors = listOf(cpuExecutorService, ioExecutorService, workExecutor)

    /** Runs the main looper and waits for background work until a few rounds find nothing to do. */
    fun await(timeoutMillis: Long = 10_000) {
        val deadline = System.nanoTime() + timeoutMillis * 1_000_000
        var quietRounds = 0
        while (quietRounds < 3 && System.nanoTime() < deadline) {
            val before = executors.sumOf { it.completedTaskCount }
            val mainBusy = !shadowOf(Looper.getMainLooper()).isIdle
            shadowOf(Looper.getMainLooper()).idle()
            executors.forEach { executor ->
                while ((executor.queue.isNotEmpty() || executor.activeCount > 0) && System.nanoTime() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(2)
                }
            }
            quietRounds = if (mainBusy || executors.sumOf { it.completedTaskCount } != before) 0 else quietRounds + 1
            Thread.sleep(2)
        }
    }

    /** await()s until [condition] holds or the time is up; returns whether it holds. */
    fun awaitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) return false
            await(200)
        }
        return true
    }

    internal fun reset() {
        MetrixInternals.clear()
        MetrixInternals.appId = APP_ID
        MetrixInternals.serverUrl = server.url
        server.reset()
        clearProviders()
        // WorkManager refuses a second initialization while its last instance is set.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Clears the cached `instance` of every *_Provider class of the library. */
    private fun clearProviders() {
        val loader = TestSupport::class.java.classLoader!!
        val root = File(loader.getResource("ir/dorravo/internal/MetrixInternals.class")!!.toURI())
            .parentFile.parentFile.parentFile.parentFile
        root.walk().filter { it.name.endsWith("_Provider.class") }.forEach { file ->
            val name = file.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')
            val field = runCatching { Class.forName(name, true, loader).getDeclaredField("instance") }.getOrNull()
                ?: return@forEach
            if (java.lang.reflect.Modifier.isStatic(field.modifiers) && !java.lang.reflect.Modifier.isFinal(field.modifiers)) {
                field.isAccessible = true
                field.set(null, null)
            }
        }
    }

    /**
     * A WorkManager whose work runs on a thread await() knows, with an in-memory database. The
     * device's network is made validated, so work that needs a connection runs.
     */
    internal fun installWorkManager(application: Application) {
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val mainHandler = Handler(Looper.getMainLooper())
        val background = SerialExecutor(workExecutor)
        val taskExecutor = object : TaskExecutor {
            override fun postToMainThread(runnable: Runnable) {
                mainHandler.post(runnable)
            }
            override fun getMainThreadExecutor() = Executor { mainHandler.post(it) }
            override fun executeOnBackgroundThread(runnable: Runnable) = background.execute(runnable)
            override fun getBackgroundExecutor() = background
        }
        val configuration = Configuration.Builder().setExecutor(workExecutor).setTaskExecutor(workExecutor).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(application, configuration, taskExecutor, true))
    }
}
