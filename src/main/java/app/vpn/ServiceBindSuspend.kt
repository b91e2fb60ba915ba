package app.vpn

import android.content.Context
import app.service.ServiceStatus
import common.GlobalState
import core.AppState
import app.flow.StatePredicate
import app.ipc.ServiceIntentProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.retryWhen

// id 0: binds the service and collects its connection updates, reporting a failed binding.
// id 1: waits for the run state to settle and tells whether it equals the requested command.
class ServiceBindSuspend(val target: Any?, val generation: Long, val id: Int) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (id) {
        0 -> {
            val binding = target as ServiceBinding
            try {
                callbackFlow(ServiceIntentProvider(GlobalState.application, binding.intent, Context.BIND_AUTO_CREATE or Context.BIND_DEBUG_UNBIND))
                    .retryWhen(RetryDelaySuspend())
                    .collect(Connect(binding, generation))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // onBindingDied ignores this report if the binding has since been reset or
                // restarted with a newer generation.
                binding.onBindingDied(e.message ?: "Service binding failed", generation)
            }
            Unit
        }
        else -> {
            val command = target as ServiceStatus
            // first suspends until StatePredicate accepts a run state; the answer is whether that
            // settled state is the requested command.
            AppState.runStateFlow.first(StatePredicate(command, generation, 1)) == command
        }
    }
}
