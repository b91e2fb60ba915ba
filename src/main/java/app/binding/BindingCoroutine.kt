/*
 * Runs as a coroutine body whose only step is to start the service binding it holds.
 */
package app.binding

import app.vpn.ServiceBinding
import kotlinx.coroutines.CoroutineScope

/** Kind 1 binds a disconnected service again. */
class BindingCoroutine(private val binding: ServiceBinding, completion: Any?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.start()
    }
}
