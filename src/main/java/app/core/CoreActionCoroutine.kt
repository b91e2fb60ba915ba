package app.core

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.mivario.clash.service.models.VpnOptions
import core.CoreRequest
import core.MediationService
import core.ServiceState
import core.StartAction
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.coroutineScope
import remote.PluginAction
import remote.ServiceHandle
import service.CrashAction
import service.ServicePlugin
import service.launchRequest
import util.callMethod

suspend fun RecoveryPlugin.deliverCoreToken(coreToken: String, requestId: Long) {
    // Each token gets its own key, so a later call with the same token overwrites the stored
    // request id.
    val key = longPreferencesKey(coreToken)
    context.dataStore.edit { preferences -> preferences[key] = requestId }
}

suspend fun startCoreWithOptions(service: ServiceHandle, options: VpnOptions, requestId: Long) =
    MediationService.execute(StartAction(service, options, requestId))

suspend fun startCoreWithStrings(
    callback: (Any?) -> Unit,
    request: CoreRequest,
    requestId: Long,
) = coroutineScope {
    launchRequest(callback, request, requestId)
}

suspend fun syncCoreState(result: MethodChannel.Result, service: ServicePlugin, now: Long) {
    try {
        // A failed request throws here, so it ends in the catch below as CORE_SERVICE_UNAVAILABLE.
        MediationService.request(PluginAction(service, 13)).getOrThrow()
        // A newer core instance took over, or the current one is no longer usable.
        if (now != MediationService.leadTick() || MediationService.invalidated) {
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
    if (delay != MediationService.leadTick()) return
    service.handleCrash(delay)
    ServiceState.update(CrashAction(delay))
    // Only notify Flutter if no other core instance started in the meantime.
    if (delay == MediationService.leadTick()) {
        service.flutterMethodChannel.callMethod("crash", reason)
    }
}
