package app.vpn

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// retryWhen predicate: retries on an Exception while fewer than 10 attempts were made, waiting 200 ms first
class RetryDelaySuspend : suspend (FlowCollector<*>, Throwable, Long) -> Boolean {
    override suspend fun invoke(collector: FlowCollector<*>, cause: Throwable, attempt: Long): Boolean {
        // Attempts count from 0, so at most ten retries; a Throwable that is not an Exception ends
        // the flow.
        if (attempt < 10 && cause is Exception) {
            delay(200L)
            return true
        }
        return false
    }
}
