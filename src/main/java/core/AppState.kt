package core

import app.service.ServiceStatus
import app.vpn2.CoreBridge
import com.mivario.clash.service.models.VpnOptions
import common.GlobalState
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The app process's view of the VPN: the engine, the run state and what the last start left. */
object AppState {
    @Volatile
    var flutterEngine: FlutterEngine? = null

    val runStateFlow = MutableStateFlow(ServiceStatus.STOP)

    @Volatile
    var lastError: String? = null

    @Volatile
    var startTime = 0L

    @Volatile
    var vpnOptions: VpnOptions? = null

    /** Stops the VPN without the Dart side, as the tile does when no engine runs. */
    fun handleStop() {
        GlobalState.launch {
            runStateFlow.value = ServiceStatus.PENDING
            // The app's binding may be gone with its engine; binding again reaches the service.
            CoreBridge.service.start()
            CoreBridge.stopVpn()
            startTime = 0L
            runStateFlow.value = ServiceStatus.STOP
        }
    }

    fun reportFailure(error: Throwable?, code: String) {
        lastError = code
        runStateFlow.value = ServiceStatus.STOP
    }

    fun currentHandle(): CoreBridge? = if (CoreBridge.serviceLazy.isInitialized()) CoreBridge else null

    fun update(action: (ServiceStatus) -> ServiceStatus) = runStateFlow.update(action)

    /** Reads the service's start time: a running service means START. False when it can't be read. */
    suspend fun syncState(tick: Long): Boolean {
        val uptime = CoreBridge.fetchUptime()
        if (uptime < 0 || tick != CoreBridge.getLastTick()) return false
        startTime = uptime
        runStateFlow.value = if (uptime > 0) ServiceStatus.START else ServiceStatus.STOP
        return true
    }
}
