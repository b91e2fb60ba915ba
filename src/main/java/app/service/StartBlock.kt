/*
 * Both blocks mark the shared run state PENDING, ask CoreBridge for the change, and record the
 * outcome in AppState. Each then returns what ServiceBindSuspend yields for the target status and
 * its generation.
 */
package app.service

import app.plugin.VpnPlugin
import app.service.ServiceStatus
import app.vpn.ServiceBindSuspend
import app.vpn2.CoreBridge
import com.mivario.clash.service.models.VpnOptions
import core.AppState
import kotlinx.coroutines.CoroutineScope

/** Starts the VPN in the service process; the scope is the VpnPlugin that runs the command. */
class StartBlock(private val generation: Long) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Cleared first so an error from an earlier run is not reported for this one.
        AppState.lastError = null
        AppState.runStateFlow.value = ServiceStatus.PENDING
        // The cast holds only when VpnPlugin runs the block, since VpnPlugin owns the permission
        // prompt.
        if (!(scope as VpnPlugin).requestPermission()) {
            AppState.reportFailure(null, "VPN_PERMISSION_DENIED")
            return false
        }
        val startTime = CoreBridge.startVpn(AppState.vpnOptions ?: VpnOptions(), 10000L)
        // A start time of zero or less is taken as failure.
        if (startTime > 0) {
            AppState.startTime = startTime
            AppState.runStateFlow.value = ServiceStatus.START
        } else {
            AppState.reportFailure(null, "VPN_START_FAILED")
        }
        return ServiceBindSuspend(ServiceStatus.START, generation, 1).invoke(scope)
    }
}

/** Stops the VPN in the service process; a failed stop leaves the VPN started. */
class StopBlock(private val generation: Long) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The prior state is kept so that a failed stop can restore it.
        val before = AppState.runStateFlow.value
        AppState.runStateFlow.value = ServiceStatus.PENDING
        if (CoreBridge.stopVpn() >= 0) {
            AppState.startTime = 0L
            AppState.runStateFlow.value = ServiceStatus.STOP
        } else {
            AppState.runStateFlow.value = before
        }
        return ServiceBindSuspend(ServiceStatus.STOP, generation, 1).invoke(scope)
    }
}
