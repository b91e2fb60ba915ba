package service

import app.service.ServiceStatus
import app.vpn2.CoreBridge

/** Run-state update after a crash of the core process: the VPN is down unless the core was replaced. */
class CrashAction(private val tick: Long) : (ServiceStatus) -> ServiceStatus {
    override fun invoke(state: ServiceStatus) = if (tick == CoreBridge.getLastTick()) ServiceStatus.STOP else state
}
