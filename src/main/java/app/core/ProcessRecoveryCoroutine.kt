package app.core

import android.app.ActivityManager
import android.os.Process
import android.util.Log
import app.vpn2.CoreBridge
import bridge.CoreClient
import channel.Reply
import kotlinx.coroutines.withTimeoutOrNull
import preferences.PreferenceKey
import process.ProcessFilter
import runtime.AppContext
import service.RecoveryListener
import support.updatePreferences

/**
 * Kind 0 stores shouldContinue under a key named by payloadBase64. Kind 1 runs one core recovery
 * and replies whether it succeeded.
 */
class ProcessRecoveryCoroutine private constructor(
    private val kind: Int,
    private val payloadBase64: String?,
    private val channel: RecoveryPlugin?,
    private val shouldContinue: Boolean,
    private val result: Reply?,
    private val callback: RecoveryListener?,
) {

    constructor(payloadBase64: String, channel: RecoveryPlugin, shouldContinue: Boolean) : this(
        kind = 0,
        payloadBase64 = payloadBase64,
        channel = channel,
        shouldContinue = shouldContinue,
        result = null,
        callback = null,
    )

    constructor(result: Reply, callback: RecoveryListener) : this(
        kind = 1,
        payloadBase64 = null,
        channel = null,
        shouldContinue = false,
        result = result,
        callback = callback,
    )

    suspend operator fun invoke() {
        if (kind == 0) {
            val key = PreferenceKey<Boolean>(payloadBase64!!)
            val context = channel!!.context
            val database = getPreferenceStore(context)
            database.updatePreferences { preferences -> preferences[key] = shouldContinue }
        } else {
            val result = result!!
            // Only one recovery may run at a time.
            val acquired = synchronized(CoreBridge.lock) {
                if (CoreBridge.started) {
                    false
                } else {
                    CoreBridge.started = true
                    CoreBridge.handler().begin()
                    true
                }
            }
            if (!acquired) {
                result.success(false)
                return
            }
            callback!!.onRecovery(null)
            var recovered = false
            try {
                val context = AppContext.context!!
                val activityManager = context.getSystemService("activity") as ActivityManager
                val mainProcessName = context.packageName
                // The core runs in this package's ":remote" process.
                val coreProcName = "$mainProcessName:remote"
                val coreUid = Process.myUid()
                val currentAppPid = Process.myPid()
                val active = ProcessFilter(activityManager, 8)
                val restarted = io.flutter.plugin.platform.c_2(coreProcName, coreUid, currentAppPid, active).b() as Boolean
                // The wait for readiness lasts at most 6000 ms, and a timeout counts as not ready.
                val ready = withTimeoutOrNull(6000L) { CoreBridge.awaitCoreReady() } ?: false
                if (ready) {
                    CoreClient.current()?.refresh()
                }
                // The result is true only if the restart and readiness both succeed. Any exception
                // leaves it false.
                recovered = restarted && ready
            } catch (e: Exception) {
                Log.d("[coreapp]", "Core process recovery failed: ${e.javaClass.simpleName}")
            } finally {
                // Clearing the flag in finally lets later recoveries run even after a failure.
                synchronized(CoreBridge.lock) {
                    CoreBridge.started = false
                }
            }
            result.success(recovered)
        }
    }
}
