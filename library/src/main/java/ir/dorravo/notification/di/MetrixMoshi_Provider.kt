/*
 * Supplies the MetrixMoshi wrapper by asking ComponentHolder's core component on every get call,
 * without storing the result.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for MetrixMoshi
internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {

    override fun get(): MetrixMoshi {
        return ComponentHolder.coreComponent.metrixMoshi()
    }

}
