/*
 * Creates one TaskController on the first get(); later callers, including other providers, receive
 * this cached instance.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.utils.common.di.Provider

internal object TaskController_Provider : Provider<TaskController> {
    private lateinit var instance: TaskController
    override fun get(): TaskController {
        if (!::instance.isInitialized) {
            instance = TaskController()
        }
        return instance
    }
}
