/*
 * Holds the Core and Lifecycle components that NotificationInitializer found registered, so the
 * scopeless providers of this package can reach the core's services without a lookup.
 */
package ir.dorravo.notification.di

import ir.dorravo.di.CoreComponent
import ir.dorravo.lifecycle.di.LifecycleComponent

internal object ComponentHolder {
    lateinit var coreComponent: CoreComponent
    lateinit var lifecycleComponent: LifecycleComponent
}
