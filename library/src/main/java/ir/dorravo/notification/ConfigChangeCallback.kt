/*
 * ComponentCallbacks registered on the app context: a configuration change is passed to the shared
 * InAppMessageLifecycle together with its current activity; nothing happens while no activity is
 * known. Low-memory calls are ignored.
 */
package ir.dorravo.notification

import android.content.ComponentCallbacks
import android.content.res.Configuration
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider

internal class ConfigChangeCallback(private val initializer: NotificationInitializer) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        val inAppMessageLifecycle = InAppMessageLifecycle_Provider.get()
        inAppMessageLifecycle.activity?.let { inAppMessageLifecycle.onConfigurationChanged(newConfig, it) }
    }

    override fun onLowMemory() {
    }
}
