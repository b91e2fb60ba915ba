/*
 * Either starts the VPN service with the given options and marks the status as started, or reads a
 * data store, turning any failure into a state value.
 */
package app.service

import com.mivario.clash.service.models.VpnOptions

class VpnStartCoroutine(
    // VpnOptions for kind 0, the data store for kind 1
    private val target: Any?,
    private val kind: Int,
) {

    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val options = target as VpnOptions
                // The previous start time is passed in and the returned one replaces it.
                ServiceStatus.startTime = CoreBridge.startService(
                    options,
                    ServiceStatus.startTime,
                )
                ServiceStatus.events.value = RunState.START
                Unit
            }
            else -> {
                val store = target as s1.b0_2
                // a failed read is reported together with the current version
                val state: s1.d1_2 = try {
                    s1.b0_2.f(store, true) as s1.d1_2
                } catch (e: Throwable) {
                    s1.v0_2(e, store.g().a())
                }
                // Both a successful read and a caught failure are paired with true.
                Pair(state, true)
            }
        }
    }
}
