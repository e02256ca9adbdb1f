/*
 * Supplies the TaskScheduler by asking ComponentHolder's core component on every get call. This
 * object holds no reference between calls.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for TaskScheduler
internal object TaskScheduler_Provider : Provider<TaskScheduler> {

    override fun get(): TaskScheduler {
        return ComponentHolder.coreComponent.taskScheduler()
    }

}
