/*
 * Emits Unit to the collector once at once and then every second; the loop never ends, so it stops
 * only through cancellation or an exception from emit.
 */
package app.vpn2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class KeepAliveJob(private val collector: FlowCollector<Unit>) {
    suspend fun run() {
        // Immediate first tick
        delay(0L)
        collector.emit(Unit)
        // Subsequent ticks every second
        while (true) {
            delay(1000L)
            collector.emit(Unit)
        }
    }
}
