package app.core

import app.plugin.ServicePlugin
import app.service.RemoteStartCallback as StartAction
import app.vpn2.CoreBridge as MediationService
import com.mivario.clash.service.models.VpnOptions
import core.AppState as ServiceState
import io.flutter.plugin.common.MethodChannel
import app.ipc.RemoteInterface as ServiceHandle
import app.ipc.ServiceAction as PluginAction
import service.CrashAction
import util.callMethod

suspend fun startCoreWithOptions(service: ServiceHandle, options: VpnOptions, requestId: Long) =
    MediationService.awaitResult(StartAction(service, options, requestId))

suspend fun syncCoreState(result: MethodChannel.Result, service: ServicePlugin, now: Long) {
    try {
        // A failed request throws here, so it ends in the catch below as CORE_SERVICE_UNAVAILABLE.
        MediationService.fetchMap(PluginAction(service, 13)).getOrThrow()
        // A newer core instance took over, or the current one is no longer usable.
        if (now != MediationService.getLastTick() || MediationService.released) {
            result.error("CORE_SERVICE_UNAVAILABLE", "Core service was replaced", null)
            return
        }
        // An empty success string means the sync worked; any other text is the failure message.
        if (ServiceState.syncState(now)) {
            result.success("")
        } else {
            result.success("Core service state synchronization failed")
        }
    } catch (e: Exception) {
        result.error("CORE_SERVICE_UNAVAILABLE", e.message, null)
    }
}

suspend fun reportCrash(service: ServicePlugin, delay: Long, reason: String) {
    // Ignore crashes reported for a tick that no longer matches leadTick.
    if (delay != MediationService.getLastTick()) return
    service.handleCrash(delay)
    ServiceState.update(CrashAction(delay))
    // Only notify Flutter if no other core instance started in the meantime.
    if (delay == MediationService.getLastTick()) {
        service.channel.callMethod("crash", reason)
    }
}

/** Starts the VPN through the bound service (options, value), or reports a core crash to Dart (tick, plugin, reason). */
class CoreActionCoroutine private constructor(
    private val options: VpnOptions?,
    private val value: Long,
    private val plugin: ServicePlugin?,
    private val reason: String?,
) : suspend (Any?) -> Any? {
    constructor(options: VpnOptions, value: Long, completion: Any?) : this(options, value, null, null)

    constructor(tick: Long, plugin: ServicePlugin, reason: String, completion: Any?) : this(null, tick, plugin, reason)

    override suspend fun invoke(service: Any?): Any? =
        if (plugin == null) startCoreWithOptions(service as ServiceHandle, options!!, value) else reportCrash(plugin, value, reason!!)
}
