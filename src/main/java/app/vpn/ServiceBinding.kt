/*
 * Keeps one Android service binding and numbers each attempt with a generation, so late callbacks
 * from an older attempt are ignored. start launches a bind job that runs ServiceBindSuspend.
 * onBindingDied and reset drop the binder and cancel that job. fetch runs a block against the
 * connected service under a timeout. In the code shown, bound, generation, binder and bindJob are
 * only changed while holding lock.
 */
package app.vpn

import android.content.Intent
import android.os.DeadObjectException
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class ServiceBinding(
    val intent: Intent,
    val onDisconnected: ((String) -> Unit)?,
    val onConnected: ((Long) -> Unit)?,
) : CoroutineScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    override val coroutineContext = scope.coroutineContext
    val lock = Any()
    var bound = false
    var generation = 0L
    var binder: IBinder? = null
    var bindJob: Job? = null

    // connected service and the reason of the last disconnect; null while binding
    val state = MutableStateFlow<Pair<Any?, String?>?>(null)
    val stateView: StateFlow<Pair<Any?, String?>?> = state

    fun start() {
        val job = synchronized(lock) {
            if (bound) return
            bound = true
            generation += 1
            val gen = generation
            Log.d("[AppLog]", "Service binding started generation=$gen")
            state.value = null
            // The job is created lazily and started only after the lock is released, so bindJob is
            // already recorded when the coroutine first runs and an early onBindingDied can cancel
            // it.
            launch(start = CoroutineStart.LAZY) {
                ServiceBindSuspend(this@ServiceBinding, gen, 0).invoke(this)
            }.also { bindJob = it }
        }
        job.start()
    }

    fun onBindingDied(message: String, gen: Long) {
        synchronized(lock) {
            // For example, a report carrying generation 2 after reset has moved generation to 3
            // returns here and leaves state untouched.
            if (!bound || gen != generation) return
            bound = false
            binder = null
            bindJob?.cancel()
            bindJob = null
            state.value = Pair(null, message)
            Log.d("[AppLog]", "Service binding disconnected generation=$gen")
            onDisconnected?.invoke(message)
        }
    }

    fun reset() = synchronized(lock) {
        generation += 1
        bound = false
        binder = null
        bindJob?.cancel()
        bindJob = null
        state.value = null
    }

    suspend fun fetch(timeout: Long, block: suspend (Any?) -> Any?): Result<Any?> {
        val gen = synchronized(lock) { generation }
        val result = runCatching {
            withTimeout(timeout, VpnStartSuspend(this, gen, block))
        }
        // Only the generation read at entry is reported, so a dead binder that fetch sees after a
        // reset cannot tear down the newer binding.
        if (result.exceptionOrNull() is DeadObjectException) {
            onBindingDied("Service binder is dead", gen)
        }
        return result
    }
}
