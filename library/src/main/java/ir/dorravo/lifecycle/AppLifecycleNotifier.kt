/*
 * Passes the app's activity lifecycle events to the callbacks registered with it.
 */
package ir.dorravo.lifecycle

import android.app.Application

class AppLifecycleNotifier(private val application: Application) {
    fun registerCallback(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }
}
