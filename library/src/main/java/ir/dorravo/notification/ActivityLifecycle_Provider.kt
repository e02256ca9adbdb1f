/*
 * Lazily creates one ActivityLifecycle, wired with the shared InAppMessageLifecycle from its
 * provider, and returns that same instance on every later get call.
 */
package ir.dorravo.notification

import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.utils.common.di.Provider

object ActivityLifecycle_Provider : Provider<ActivityLifecycle> {

    private var instance: ActivityLifecycle? = null

    override fun get(): ActivityLifecycle {
        if (instance == null)
            instance = ActivityLifecycle(
                InAppMessageLifecycle_Provider.get(),
            )
        return instance!!
    }
}
