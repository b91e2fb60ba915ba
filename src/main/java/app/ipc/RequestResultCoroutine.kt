package app.ipc

import android.content.Intent
import com.mivario.clash.service.CommonService
import com.mivario.clash.service.RemoteService
import com.mivario.clash.service.VpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The stop request: stops the running service and, once it has stopped, answers the start time
 * of the run it ended (0 when none ran or it did not stop in time). The trailing arguments were
 * the old continuation and label.
 */
class RequestResultCoroutine(
    private val service: RemoteService,
    private val result: ResultInterface?,
    unused: Any?,
    unusedLabel: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ran = ServiceState.startTime
        service.stopService(Intent(service, VpnService::class.java))
        service.stopService(Intent(service, CommonService::class.java))
        val stopped = withTimeoutOrNull(STOP_TIMEOUT_MS) { while (ServiceState.startTime != 0L) delay(POLL_MS) } != null
        result?.onResult(if (stopped) ran else 0L)
    }
}

private const val STOP_TIMEOUT_MS = 10_000L
