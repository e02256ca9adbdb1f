/*
 * Supplies the Android Context by asking ComponentHolder's core component on each get call, with
 * nothing cached here.
 */
package ir.dorravo.notification.di

import android.content.Context
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for Context
internal object Context_Provider : Provider<Context> {

    override fun get(): Context {
        return ComponentHolder.coreComponent.context()
    }

}
