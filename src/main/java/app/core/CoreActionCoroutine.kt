package app.core

import app.plugin.ServicePlugin
import app.service.RemoteStartCallback
import app.vpn2.CoreBridge
import com.mivario.clash.service.models.VpnOptions
import core.AppState
import io.flutter.plugin.common.MethodChannel
import app.ipc.RemoteInterface
import app.ipc.ServiceAction
import service.CrashAction
import util.callMethod

suspend fun startServiceWithOptions(service: RemoteInterface, options: VpnOptions, timeout: Long) =
    CoreBridge.awaitResult(RemoteStartCallback(service, options, timeout))

suspend fun syncCoreState(result: MethodChannel.Result, plugin: ServicePlugin, tick: Long) {
    try {
        // A failed request throws here, so it ends in the catch below as CORE_SERVICE_UNAVAILABLE.
        CoreBridge.setEventListener(ServiceAction(plugin, 13)).getOrThrow()
        // A newer core instance took over, or the current one is no longer usable.
        if (tick != CoreBridge.getLastTick() || CoreBridge.released) {
            result.error("CORE_SERVICE_UNAVAILABLE", "Core service was replaced", null)
            return
        }
        // An empty success string means the sync worked; any other text is the failure message.
        if (AppState.syncState(tick)) {
            result.success("")
        } else {
            result.success("Core service state synchronization failed")
        }
    } catch (e: Exception) {
        result.error("CORE_SERVICE_UNAVAILABLE", e.message, null)
    }
}

suspend fun reportCrash(plugin: ServicePlugin, tick: Long, reason: String) {
    // Ignore crashes reported for a tick that no longer matches the current one.
    if (tick != CoreBridge.getLastTick()) return
    plugin.handleCrash(tick)
    AppState.update(CrashAction(tick))
    // Only notify Flutter if no other core instance started in the meantime.
    if (tick == CoreBridge.getLastTick()) {
        plugin.channel.callMethod("crash", reason)
    }
}

/** Starts the VPN through the bound service (options, timeout), or reports a core crash to Dart (tick, plugin, reason). */
class CoreActionCoroutine private constructor(
    private val options: VpnOptions?,
    private val value: Long,
    private val plugin: ServicePlugin?,
    private val reason: String?,
) : suspend (Any?) -> Any? {
    constructor(options: VpnOptions, timeout: Long, completion: Any?) : this(options, timeout, null, null)

    constructor(tick: Long, plugin: ServicePlugin, reason: String, completion: Any?) : this(null, tick, plugin, reason)

    override suspend fun invoke(service: Any?): Any? =
        if (plugin == null) startServiceWithOptions(service as RemoteInterface, options!!, value) else reportCrash(plugin, value, reason!!)
}
