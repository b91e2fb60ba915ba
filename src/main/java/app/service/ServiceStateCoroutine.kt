/*
 * Runs one of several service-state tasks selected by kind, with the no-argument constructor
 * choosing kind 0. Kind 0 restores the saved shared state while the service is stopped, kind 1
 * collects status events for a tile, kind 2 runs a VPN plugin's pending start once, kind 3 builds
 * and collects a callback flow for a watcher, and kind 4 returns the stored preference map.
 */
package app.service

import android.content.Context
import app.plugin.VpnPlugin
import app.session.AppState
import app.state.ServiceWatcher
import com.mivario.clash.TileService
import com.mivario.clash.models.SharedState
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.withLock

class ServiceStateCoroutine(
    private val target: Any?,
    private val kind: Int,
) {

    constructor() : this(null, 0)

    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                ServiceStatus.mutex.withLock {
                    // Only reload while stopped, so a running service keeps its current shared
                    // state; the mutex keeps this check and the save together.
                    if (ServiceStatus.events.value == RunState.STOP) {
                        val context = AppState.context
                        ServiceStatus.sharedState = try {
                            val pref = context.getSharedPreferences(
                                "FlutterSharedPreferences",
                                Context.MODE_PRIVATE,
                            )
                            val raw = pref.getString("flutter.sharedState", "")
                            e9.m_2().b(SharedState::class.java, raw) as SharedState
                        } catch (e: Exception) {
                            // Any exception while reading or parsing falls back to a default
                            // SharedState.
                            SharedState()
                        }
                        ServiceStatus.save()
                    }
                }
                Unit
            }
            1 -> {
                val tileService = target as TileService
                ServiceStatus.prepare()
                ServiceStatus.events.collect(StateCollector(tileService, 0))
            }
            2 -> {
                val plugin = target as VpnPlugin
                plugin.pendingStart?.invoke()
                // Cleared after running so the same pending start is not invoked again.
                plugin.pendingStart = null
                Unit
            }
            3 -> {
                val watcher = target as ServiceWatcher
                val service = watcher.service
                val flow = callbackFlow(ServiceFlowBlock(EventSelector(4), service, 2))
                f7.d_2(ServiceAction(watcher, 5), q9.c_2(flow, 16))
                    .collect(StateCollector(watcher, 4))
                Unit
            }
            4 -> {
                val prefs = (target as j8.b_2).c.data.firstOrNull() as w1.b_2?
                prefs?.a() ?: emptyMap<Any?, Any?>()
            }
            else -> {
                (target as n2.a_2).a.c()
            }
        }
    }
}
