/*
 * Builds one ApplicationInfoHelper for the registered core's context and returns it on later calls.
 */
package ir.dorravo.utils.common

import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.utils.common.di.Provider

object ApplicationInfoHelper_Provider : Provider<ApplicationInfoHelper> {
    /**
     * A lazy cache with no locking. TestSupport clears it between tests, since it resets every
     * static, non-final instance field of the *_Provider classes.
     */
    private var instance: ApplicationInfoHelper? = null

    override fun get(): ApplicationInfoHelper {
        if (instance == null) {
            // The core component must be registered first. Otherwise
            // ComponentNotAvailableException is thrown, instance stays null, and the next call
            // tries again.
            val core = MetrixInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("Core")
            instance = ApplicationInfoHelper(core.context())
        }
        return instance!!
    }
}
