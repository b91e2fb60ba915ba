package app.flow

import app.service.ServiceStatus as RunState
import app.vpn2.CoreBridge

/** Kind 1: the run state has settled, or the core it was asked of was replaced. */
class StatePredicate(private val command: RunState, private val generation: Long, private val kind: Int) : suspend (RunState) -> Boolean {
    override suspend fun invoke(state: RunState) = when (kind) {
        1 -> state != RunState.PENDING || generation != CoreBridge.getLastTick()
        else -> state == command
    }
}
