/*
 * The lifecycle component: gives the app's lifecycle notifier; registered in MetrixInternals under
 * this type when the app starts.
 */
package ir.dorravo.lifecycle.di

import android.app.Application
import ir.dorravo.lifecycle.AppLifecycleNotifier

class LifecycleComponent(application: Application) {
    private val lifecycleNotifier = AppLifecycleNotifier(application)

    fun lifecycleNotifier() = lifecycleNotifier
}
