/*
 * Keeps a VpnService host's underlying network set to the current default network, and clears it
 * to null once that network is lost. A host that is not a VpnService is left untouched.
 */
package app.flow

import android.app.Service
import android.net.ConnectivityManager
import android.net.Network
import app.ipc.SupplierAction

/** Tracks the default network; a VPN service declares it as its underlying network. */
class NetworkModule(@JvmField val context: Service) : ServiceModule {
    @Suppress("UNCHECKED_CAST")
    private val connectivity by lazy(SupplierAction(this, 2) as () -> ConnectivityManager?)

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = underlying(arrayOf(network))

        // Null hands the choice of underlying network back to the system.
        override fun onLost(network: Network) = underlying(null)
    }

    private fun underlying(networks: Array<Network>?) {
        (context as? android.net.VpnService)?.setUnderlyingNetworks(networks)
    }

    override fun start() {
        connectivity?.registerDefaultNetworkCallback(callback)
    }

    override fun stop() {
        // runCatching absorbs the exception Android raises when this callback was never
        // registered.
        runCatching { connectivity?.unregisterNetworkCallback(callback) }
    }
}
