/*
 * Supplies the AppLifecycleNotifier by asking ComponentHolder's lifecycle component on every get
 * call. This object keeps nothing between calls.
 */
package ir.dorravo.notification.di

import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for AppLifecycleNotifier
internal object AppLifecycleNotifier_Provider : Provider<AppLifecycleNotifier> {

    override fun get(): AppLifecycleNotifier {
        return ComponentHolder.lifecycleComponent.lifecycleNotifier()
    }

}
