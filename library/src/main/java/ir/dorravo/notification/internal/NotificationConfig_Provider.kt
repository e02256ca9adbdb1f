/*
 * Builds one ConfigStore on first use and returns that same store on every later call. The store
 * is backed by the private preferences file notification_config_store and the shared Moshi
 * instance.
 */
package ir.dorravo.notification.internal

import android.content.Context
import android.content.SharedPreferences
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationConfig_Provider : Provider<ConfigStore> {
    private var instance: ConfigStore? = null

    override fun get(): ConfigStore {
        if (instance == null) {
            val context = Context_Provider.get()
            val moshi = MetrixMoshi_Provider.get()
            val sharedPreferences = context.getSharedPreferences("notification_config_store", Context.MODE_PRIVATE)
            instance = ConfigStore(sharedPreferences, moshi)
        }
        // instance is always set by this point, so the non-null assertion cannot throw here.
        return instance!!
    }
}
