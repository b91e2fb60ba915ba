package app.plugin

import app.service.ServiceStatus
import com.mivario.clash.TileService
import kotlinx.coroutines.CoroutineScope

/** Starts or stops the VPN the way a tile click does. */
class VpnToggleTask(private val tile: TileService, private val enabled: Boolean, completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        TileService.connectTile(tile, if (enabled) ServiceStatus.START else ServiceStatus.STOP)
}
