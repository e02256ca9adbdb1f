/*
 * Builds one ActionContextFactory on the first get from the Moshi and Context providers, then
 * returns that same instance on every later call.
 */
package ir.dorravo.notification.actions

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object ActionContextFactory_Provider : Provider<ActionContextFactory> {
    private var instance: ActionContextFactory? = null

    override fun get(): ActionContextFactory {
        if (instance == null) {
            instance = ActionContextFactory(MetrixMoshi_Provider.get(), Context_Provider.get())
        }
        return instance!!
    }
}
