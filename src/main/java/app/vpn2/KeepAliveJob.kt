package app.vpn2

import kotlinx.coroutines.delay

class KeepAliveJob(private val scope: wb.h_2) {
    /**
     * The loop never returns, so only cancelling the calling coroutine ends it.
     */
    suspend fun run() {
        // Immediate first tick
        delay(0L)
        scope.h(Unit)
        // Subsequent ticks every second
        while (true) {
            delay(1000L)
            scope.h(Unit)
        }
    }
}
