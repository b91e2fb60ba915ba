package app.service

import app.remote.ServiceHandle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class PollingTask(private val mode: Int, private val input: Any?) {

    /**
     * Mode 0 waits for the handle's reply; any other mode treats the input as a collector and
     * never returns normally.
     */
    suspend fun run(): Any? = when (mode) {
        0 -> CoreBridge.awaitInterface(HandleCallLambda(input as ServiceHandle, 0))
        else -> {
            // Emits a tick right away, then once per second for as long as it is collected.
            val flow = input as FlowCollector<Unit>
            // Gives cancellation a chance to take effect before the first tick.
            delay(0)
            flow.emit(Unit)
            while (true) {
                delay(1000)
                flow.emit(Unit)
            }
        }
    }
}
