/*
 * Publishes a proxy for each non-null binder in the binding's state, then links the binder's death
 * and calls onConnected. A null binder and a later binder death both report to onBindingDied with
 * this generation.
 */
package app.vpn

import android.os.IBinder
import app.ipc.RemoteInterfaceProxy
import kotlinx.coroutines.flow.FlowCollector

/** Publishes each connected binder of one binding generation; a disconnect ends the binding. */
class Connect(private val binding: ServiceBinding, private val generation: Long) : FlowCollector<IBinder?> {
    override suspend fun emit(value: IBinder?) {
        if (value == null) {
            binding.onBindingDied("Service disconnected", generation)
            return
        }
        val remote = RemoteInterfaceProxy()
        remote.binder = value
        synchronized(binding.lock) {
            // A late binder from an unbound or superseded generation is ignored and not published.
            if (!binding.bound || generation != binding.generation) return
            binding.binder = value
            binding.state.value = Pair(remote, null)
        }
        value.linkToDeath({ binding.onBindingDied("Service binder died", generation) }, 0)
        binding.onConnected?.invoke(generation)
    }
}
