/*
 * The core's component: the app context and the core services the other components use, made
 * once when the app starts and registered in MetrixInternals under this type.
 */
package ir.dorravo.di

import android.content.Context
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.task.TaskScheduler

class CoreComponent(context: Context) {
    private val context = context.applicationContext
    private val coreLifecycle = CoreLifecycle()
    private val metrixMoshi = MetrixMoshi()
    private val metrixStorage = MetrixStorage(this.context, metrixMoshi)
    private val taskScheduler = TaskScheduler(this.context)
    private val userIdProvider = UserIdProvider(metrixStorage)

    fun context(): Context = context
    fun coreLifecycle() = coreLifecycle
    fun metrixMoshi() = metrixMoshi
    fun metrixStorage() = metrixStorage
    fun taskScheduler() = taskScheduler
    fun userIdProvider() = userIdProvider
}
