/*
 * Supplies MetrixStorage by asking ComponentHolder's core component on each get call, and this
 * object keeps no copy of its own.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for MetrixStorage
internal object MetrixStorage_Provider : Provider<MetrixStorage> {

    override fun get(): MetrixStorage {
        return ComponentHolder.coreComponent.metrixStorage()
    }

}
