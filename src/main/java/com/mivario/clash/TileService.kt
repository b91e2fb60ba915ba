/*
 * Runs a Quick Settings tile that starts or stops the service and shows its run state. A click
 * sets the shared clickInProgress flag, picks the action opposite to the current state and calls
 * connectTile. With a Flutter engine, connectTile sends "start" or "stop" over the ServicePlugin
 * method channel and then waits on AppState.runStateFlow. Without an engine it can only stop.
 * While the tile is listening, a coroutine scope collects runStateFlow into the tile until
 * onStopListening cancels it.
 */
package com.mivario.clash

import android.service.quicksettings.Tile
import android.util.Log
import com.yesha.net.R
import common.GlobalState
import core.AppState
import app.service.ServiceStatus
import extensions.showToast
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.plugin.ServicePlugin
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TileService : android.service.quicksettings.TileService() {

    companion object {
        // True while a tile click is being handled.
        val clickInProgress = MutableStateFlow(false)

        /**
         * Suspends until runStateFlow settles after the request. It returns early after a toast
         * when the plugin or engine is not ready. It throws IllegalStateException when the channel
         * answers null or an unknown string, or when the settled state differs from the requested
         * one.
         */
        suspend fun connectTile(tile: TileService, action: ServiceStatus) {
            val isStart = action == ServiceStatus.START
            if (AppState.flutterEngine != null) {
                val plugin = AppState.flutterEngine?.plugins?.get(ServicePlugin::class.java) as ServicePlugin?
                if (plugin == null) {
                    GlobalState.application.showToast(tile.getString(R.string.quick_tile_not_ready))
                    return
                }
                val channel = plugin.channel
                val method = if (isStart) "start" else "stop"
                // Method channel calls must run on the main thread.
                val result = withContext(Dispatchers.Main) {
                    // Turns the callback-style channel call into a suspend value. Both error and
                    // notImplemented resume with null, and the when below turns null into a thrown
                    // error.
                    suspendCoroutine<String?> { continuation ->
                        channel.invokeMethod(method, null, object : MethodChannel.Result {
                            override fun success(result: Any?) {
                                continuation.resume(result as String?)
                            }

                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                continuation.resume(null)
                            }

                            override fun notImplemented() {
                                continuation.resume(null)
                            }
                        })
                    }
                }
                // Only "completed" goes on to wait for a state change. "busy" and "notReady" show
                // a toast and return at once.
                when (result ?: error("Quick tile connection action failed")) {
                    "completed" -> Unit
                    "busy", "notReady" -> {
                        GlobalState.application.showToast(tile.getString(R.string.quick_tile_not_ready))
                        return
                    }
                    else -> error("Quick tile connection action failed")
                }
                // Waits up to 5000 ms for PENDING, so the next wait does not accept the old state
                // before the switch begins. If PENDING never comes, it carries on anyway.
                withTimeoutOrNull(5000L) {
                    AppState.runStateFlow.first { it == ServiceStatus.PENDING }
                }
                // For a start request, a first non-PENDING value of START passes the check, while
                // STOP throws.
                val runState = AppState.runStateFlow.first { it != ServiceStatus.PENDING }
                check((runState == ServiceStatus.START) == isStart)
            } else {
                // Without a running engine only stopping is possible.
                if (isStart) {
                    GlobalState.application.showToast(tile.getString(R.string.quick_tile_not_ready))
                    return
                }
                AppState.handleStop()
                AppState.runStateFlow.first { it == ServiceStatus.STOP }
            }
            Log.d("[examplenet]", "Quick tile connection updated: ${AppState.runStateFlow.value}")
        }
    }

    /**
     * Replaced on each onStartListening and cancelled on onStopListening, so at most one collector
     * updates the tile.
     */
    private var listeningScope: CoroutineScope? = null

    override fun onClick() {
        super.onClick()
        // compareAndSet drops any click that arrives while an earlier one is still being handled.
        if (!clickInProgress.compareAndSet(false, true)) return
        // clickInProgress is already true here, so the tile shows as unavailable at once.
        updateTileState(AppState.runStateFlow.value)
        GlobalState.launch(Dispatchers.Main.immediate) {
            try {
                // Any state other than START, PENDING included, requests START.
                val action = if (AppState.runStateFlow.value == ServiceStatus.START) ServiceStatus.STOP else ServiceStatus.START
                connectTile(this@TileService, action)
            } finally {
                // Done in finally, so the flag clears and the tile refreshes even when connectTile
                // throws.
                clickInProgress.value = false
                updateTileState(AppState.runStateFlow.value)
            }
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        // Cancels a collector left over from an earlier start.
        listeningScope?.cancel()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        listeningScope = scope
        scope.launch {
            AppState.runStateFlow.collect { updateTileState(it) }
        }
    }

    override fun onStopListening() {
        listeningScope?.cancel()
        super.onStopListening()
    }

    /**
     * A click in progress overrides the status and shows the tile as unavailable. Otherwise START
     * is active, PENDING unavailable and STOP inactive.
     */
    fun updateTileState(status: ServiceStatus) {
        if (qsTile != null) {
            val tile = qsTile
            val isBusy = clickInProgress.value
            tile.state = if (isBusy) {
                Tile.STATE_UNAVAILABLE
            } else {
                when (status) {
                    ServiceStatus.START -> Tile.STATE_ACTIVE
                    ServiceStatus.PENDING -> Tile.STATE_UNAVAILABLE
                    ServiceStatus.STOP -> Tile.STATE_INACTIVE
                }
            }
            qsTile.updateTile()
        }
    }
}
