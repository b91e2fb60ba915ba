package app.service

import app.service.ServiceStatus
import kotlinx.coroutines.CoroutineScope

/** Runs a start or stop command within a time limit; answers whether the run state matches it. */
interface ServiceController : CoroutineScope {
    suspend fun runCommand(command: ServiceStatus, timeout: Long, block: suspend (CoroutineScope) -> Any?): Any?
}
