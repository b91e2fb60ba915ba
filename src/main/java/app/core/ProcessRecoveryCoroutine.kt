/*
 * Restarts the app's ":remote" core process in answer to a Flutter method call and replies on the
 * MethodChannel result with whether it worked. A caller first claims the CoreBridge recovering
 * flag under CoreBridge.lock and notifies the plugin. It then runs CoreProcessRestart against the
 * running-process supplier and waits a bounded time for the core to report ready. The flag is
 * cleared in a finally block before the reply goes out, so a caught failure never leaves later
 * requests locked out.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log
import app.ipc.SupplierAction
import app.plugin.ServicePlugin
import app.vpn2.CoreBridge
import common.GlobalState
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Kind 1 runs one core recovery and replies whether it succeeded.
 */
class ProcessRecoveryCoroutine private constructor(
    private val kind: Int,
    private val result: MethodChannel.Result?,
    private val plugin: ServicePlugin?,
) {

    constructor(result: MethodChannel.Result, plugin: ServicePlugin) : this(
        kind = 1,
        result = result,
        plugin = plugin,
    )

    suspend operator fun invoke() {
        run {
            val result = result!!
            // Only one recovery may run at a time.
            val acquired = synchronized(CoreBridge.lock) {
                if (CoreBridge.recovering) {
                    false
                } else {
                    CoreBridge.recovering = true
                    CoreBridge.begin()
                    true
                }
            }
            if (!acquired) {
                // Another recovery holds the flag, so this call answers false and leaves the flag
                // alone for its owner.
                result.success(false)
                return
            }
            plugin!!.onRecovery(null)
            var recovered = false
            try {
                val context = GlobalState.application
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mainProcessName = context.packageName
                // The core process name is the package name plus ":remote"; the uid and pid are
                // those of the calling process.
                val coreProcName = "$mainProcessName:remote"
                val coreUid = Process.myUid()
                val currentAppPid = Process.myPid()
                val runningProcesses = SupplierAction(activityManager, 8)
                val restarted = CoreProcessRestart(coreProcName, coreUid, currentAppPid, runningProcesses).run()
                // withTimeoutOrNull returns null after 6000 ms, and that null becomes false, so a
                // core that never signals readiness counts as not ready.
                val ready = withTimeoutOrNull(6000L) { CoreBridge.awaitCoreReady() } ?: false
                if (ready) {
                    ServicePlugin.current()?.refresh()
                }
                // Both conditions must hold: for example, a restart that returns true followed by
                // a timeout still gives false.
                recovered = restarted && ready
            } catch (e: Exception) {
                Log.d("[coreapp]", "Core process recovery failed: ${e.javaClass.simpleName}")
            } finally {
                // The flag is reset under the same lock it was claimed with, so a concurrent
                // caller never sees a half-updated flag.
                synchronized(CoreBridge.lock) {
                    CoreBridge.recovering = false
                }
            }
            // The reply is sent only after the flag is cleared, so a caller that retries as soon
            // as it gets false is not rejected by a stale flag.
            result.success(recovered)
        }
    }
}
