/*
 * Turns a start command into a running VPN. It builds a TUN interface from
 * ServiceState.vpnOptions, then hands its file descriptor to the core along with a bridge that
 * serves the core's socket-protect and connection-owner requests. It keeps the descriptor until
 * destruction and records success in ServiceState.startTime, which reads back as uptime. If the
 * TUN cannot be built or the core refuses it, the service stops itself. Destruction stops the
 * core's TUN before the descriptor is closed.
 */
package com.mivario.clash.service

import android.content.Intent
import android.net.ConnectivityManager
import android.net.ProxyInfo
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import app.flow.ModuleHost
import app.ipc.AndroidApiCompat
import app.ipc.ConnectionOwnerResolver
import app.ipc.ProtectAction
import app.ipc.RequestModeSwitchMap
import app.ipc.ServiceAction
import app.ipc.ServiceState
import app.ipc.SupplierAction
import app.ipc.VpnServiceBinder
import app.platform.PlatformBridge
import app.vpn.Logger
import com.mivario.clash.core.Core
import com.mivario.clash.service.models.VpnOptions
import com.yesha.net.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/** The VPN: builds the TUN from ServiceState.vpnOptions and hands it to the core. */
class VpnService : android.net.VpnService(), CoroutineScope by MainScope() {
    /**
     * A concurrent map, so entries can be read and added from several threads without outside
     * locking.
     */
    @JvmField
    val uidPackageCache = ConcurrentHashMap<Int, String>()

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val connectivityManager: Lazy<ConnectivityManager?> = lazy(SupplierAction(this, 0) as () -> ConnectivityManager?)

    private val modules = ModuleHost()
    private var tun: ParcelFileDescriptor? = null

    override fun onCreate() {
        super.onCreate()
        ServiceAction(this, 1).invoke(modules)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // While a TUN exists, later start commands do nothing, so a repeated start never builds a
        // second interface.
        if (tun == null) {
            val options = ServiceState.vpnOptions ?: VpnOptions()
            val fd = runCatching { establish(options) }.onFailure { Logger.d("TUN failed: $it") }.getOrNull()
            val bridge = PlatformBridge(
                ProtectAction(1, this, VpnService::class.java, "protect", "protect(I)Z", 0, 0, 0),
                ConnectionOwnerResolver(4, this, VpnService::class.java, "resolve", "resolve", 0, 0),
            )
            // When the core refuses the descriptor, it is closed here because nothing else owns
            // it. START_NOT_STICKY keeps the system from restarting a service that could not
            // start.
            if (fd == null || !Core.startTun(fd.fd, options.dnsServerAddress, bridge)) {
                fd?.close()
                stopSelf()
                return START_NOT_STICKY
            }
            tun = fd
            ServiceState.startTime = System.currentTimeMillis()
        }
        return START_STICKY
    }

    private fun establish(options: VpnOptions): ParcelFileDescriptor? = Builder().run {
        options.address.cidr { a, p -> addAddress(a, p) }
        options.ipv6Address?.cidr { a, p -> addAddress(a, p) }
        // With no routes given, a single IPv4 default route is added, so all IPv4 traffic enters
        // the TUN.
        if (options.routeAddress.isEmpty()) "0.0.0.0/0".cidr { a, p -> addRoute(a, p) }
        options.routeAddress.forEach { it.cidr { a, p -> addRoute(a, p) } }
        addDnsServer(InetAddress.getByName(options.dnsServerAddress))
        // Case 1 lets only the listed packages use the VPN, and case 2 lets every app but them.
        // Any other case adds neither. Each package is added inside runCatching, so a name that is
        // not installed is skipped instead of failing the whole build.
        when (RequestModeSwitchMap.`$SwitchMap$app$state$RequestMode`[options.requestMode.ordinal]) {
            1 -> options.packages.forEach { runCatching { addAllowedApplication(it) } }
            2 -> options.packages.forEach { runCatching { addDisallowedApplication(it) } }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndroidApiCompat.setUnmetered(this)
            if (options.systemProxy) {
                AndroidApiCompat.setProxyInfo(this, ProxyInfo.buildDirectProxy("127.0.0.1", options.port, options.bypassDomain))
            }
        }
        setSession(getString(R.string.app_name))
        setBlocking(false)
        establish()
    }

    /** Calls [add] with an "address/prefix" literal's parts (no name lookup: literals only). */
    private inline fun String.cidr(add: (InetAddress, Int) -> Unit) =
        split("/").let { add(InetAddress.getByName(it[0]), it.getOrNull(1)?.toInt() ?: 32) }

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else VpnServiceBinder(this)

    override fun onDestroy() {
        if (tun != null) Core.stopTun()
        tun?.close()
        tun = null
        modules.close()
        ServiceState.startTime = 0
        cancel()
        super.onDestroy()
    }
}
