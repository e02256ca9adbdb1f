/*
 * Supplies CoreLifecycle by asking ComponentHolder's core component on every get call. No instance
 * is held by this object.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for CoreLifecycle
internal object CoreLifecycle_Provider : Provider<CoreLifecycle> {

    override fun get(): CoreLifecycle {
        return ComponentHolder.coreComponent.coreLifecycle()
    }

}
