package service

import app.service.ServiceStatus as RunState
import app.vpn2.CoreBridge

/** Run-state update after a crash of the core process: the VPN is down unless the core was replaced. */
class CrashAction(private val tick: Long) : (RunState) -> RunState {
    override fun invoke(state: RunState) = if (tick == CoreBridge.getLastTick()) RunState.STOP else state
}
