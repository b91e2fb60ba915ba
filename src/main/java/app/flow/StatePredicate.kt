package app.flow

import app.service.ServiceStatus
import app.vpn2.CoreBridge

/** Kind 1: the run state has settled, or the core it was asked of was replaced. */
class StatePredicate(private val command: ServiceStatus, private val generation: Long, private val kind: Int) : suspend (ServiceStatus) -> Boolean {
    override suspend fun invoke(state: ServiceStatus) = when (kind) {
        1 -> state != ServiceStatus.PENDING || generation != CoreBridge.getLastTick()
        else -> state == command
    }
}
