package app.ipc

import android.content.Intent
import android.os.Build
import com.mivario.clash.service.CommonService
import com.mivario.clash.service.RemoteService
import com.mivario.clash.service.VpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * startService's job: starts VpnService (CommonService when the options disable the TUN) and
 * answers its start time once it runs, or 0 when it has not started within [timeout] ms. The
 * trailing argument was the old continuation.
 */
class StartVpnJobCoroutine(
    private val service: RemoteService,
    private val result: ResultInterface?,
    private val timeout: Long,
    unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val target = if (ServiceState.vpnOptions?.enable == false) CommonService::class.java else VpnService::class.java
        val intent = Intent(service, target)
        val started = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) service.startForegroundService(intent) else service.startService(intent)
        }.isSuccess &&
            withTimeoutOrNull(timeout) { while (ServiceState.startTime == 0L) delay(POLL_MS) } != null
        result?.onResult(if (started) ServiceState.startTime else 0L)
    }
}

internal const val POLL_MS = 20L
