/*
 * Follows the device's default network (API 24+) and logs when it becomes available or is lost.
 */
package ir.dorravo.notification.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import ir.dorravo.internal.log.Mlog

internal class ConnectivityWatcher(private val context: Context) {

    /**
     * This needs API 24 and network-state access. Each call registers one more callback, so
     * calling start twice logs every change twice.
     */
    fun start() {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // This runs on the connectivity callback thread, not the caller's, whenever a default
            // network appears, including one already up at registration.
            override fun onAvailable(network: Network) {
                Mlog.debug("Network", "Network available")
            }

            override fun onLost(network: Network) {
                Mlog.debug("Network", "Network lost")
            }
        })
    }
}
