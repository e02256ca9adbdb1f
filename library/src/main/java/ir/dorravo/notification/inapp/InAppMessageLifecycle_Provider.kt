/*
 * Creates one InAppMessageLifecycle with no arguments on the first get() and returns that same
 * instance to every later caller.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.utils.common.di.Provider

internal object InAppMessageLifecycle_Provider : Provider<InAppMessageLifecycle> {
    private lateinit var instance: InAppMessageLifecycle
    override fun get(): InAppMessageLifecycle {
        if (!::instance.isInitialized) {
            instance = InAppMessageLifecycle()
        }
        return instance
    }
}
