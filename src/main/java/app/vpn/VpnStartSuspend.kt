/*
 * Bundles four suspend behaviours in one class, and the constructor used picks the id. fetch
 * builds id 1, which waits for the binding state, checks the binding, then runs id 0 on
 * Dispatchers.Default to call the block with the service. Any stale generation or dead binder
 * surfaces as DeadObjectException, which fetch turns into onBindingDied. Ids 2 and 3 send start
 * and stop commands through ServiceController and reply on the platform MethodChannel.Result. They
 * decline when CoreBridge is released or the generation no longer matches getLastTick.
 */
package app.vpn

import android.os.DeadObjectException
import android.util.Log
import app.vpn2.CoreBridge
import app.service.ServiceStatus
import core.AppState
import app.service.ServiceController
import app.service.StartBlock
import app.service.StopBlock
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

// id 0: runs a block against the bound service and checks the binding is still current.
// id 1: waits for the service, checks the binder is alive and runs id 0 on the default dispatcher.
// id 2 / 3: starts / stops the VPN and answers the platform call.
class VpnStartSuspend private constructor(
    private val id: Int,
    private val generation: Long,
    private val owner: CoroutineScope,
    private val target: Any?,
    private val block: (suspend (Any?) -> Any?)?,
) : suspend (CoroutineScope) -> Any? {

    constructor(block: suspend (Any?) -> Any?, remote: Any?, binding: ServiceBinding, generation: Long) :
        this(0, generation, binding, remote, block)

    constructor(generation: Long, result: MethodChannel.Result, controller: ServiceController, id: Int) :
        this(id, generation, controller, result, null)

    constructor(binding: ServiceBinding, generation: Long, block: suspend (Any?) -> Any?) :
        this(1, generation, binding, null, block)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (id) {
            0 -> {
                // The block runs before the check, so a binding that died or was reset while the
                // block ran turns even a successful result into DeadObjectException.
                val result = block!!(target)
                val binding = owner as ServiceBinding
                synchronized(binding.lock) {
                    if (!binding.bound || generation != binding.generation) throw DeadObjectException()
                }
                return result
            }
            1 -> {
                val binding = owner as ServiceBinding
                // This suspends until a bind attempt has recorded something. start and reset put
                // null back, so a caller waits for the next attempt. After onBindingDied the pair
                // is (null, message), so service is null and the message is thrown below.
                val state = binding.stateView.filterNotNull().first()
                val service = state.first
                if (service != null) {
                    synchronized(binding.lock) {
                        if (!binding.bound || generation != binding.generation || binding.binder?.isBinderAlive != true) {
                            throw DeadObjectException()
                        }
                    }
                    val result = withContext(Dispatchers.Default, VpnStartSuspend(block!!, service, binding, generation))
                    // A null result from the block counts as failure and falls through to the
                    // generic exception. Its message is null when no disconnect reason was
                    // recorded.
                    if (result != null) return result
                }
                throw Exception(state.second)
            }
            2 -> {
                val result = target as MethodChannel.Result
                // A request tagged with generation 4 after the core moved to tick 5 is refused
                // before any command runs.
                if (CoreBridge.released || generation != CoreBridge.getLastTick()) {
                    result.error("CORE_SERVICE_UNAVAILABLE", "Core service was replaced", null)
                    return Unit
                }
                try {
                    val started = (owner as ServiceController).runCommand(ServiceStatus.START, 20000L, StartBlock(generation))
                    if (started as Boolean) {
                        result.success(true)
                    } else {
                        // Falls back to a generic code when AppState recorded no error.
                        val code = AppState.lastError ?: "VPN_START_FAILED"
                        result.error(code, "Android VPN start failed: $code", null)
                    }
                } catch (e: Exception) {
                    // only clean up when this start request still belongs to the current core session
                    if (generation == CoreBridge.getLastTick()) {
                        AppState.reportFailure(null, "VPN_START_FAILED")
                        AppState.currentHandle()?.release()
                    }
                    Log.d("[AppLog]", "VPN start failed: " + e.javaClass.simpleName)
                    result.error("VPN_START_FAILED", e.message, null)
                }
                return Unit
            }
            else -> {
                val result = target as MethodChannel.Result
                if (CoreBridge.released || generation != CoreBridge.getLastTick()) {
                    // A stop aimed at a replaced or released core answers false instead of an
                    // error.
                    result.success(false)
                } else {
                    result.success((owner as ServiceController).runCommand(ServiceStatus.STOP, 20000L, StopBlock(generation)))
                }
                return Unit
            }
        }
    }
}
