/*
 * Flutter plugin on the "vpn" channel. It runs Dart's start and stop requests as VpnStartSuspend
 * coroutines tagged with the core tick read at request time. As the ServiceController, its
 * runCommand runs commands one at a time. The VPN permission prompt opens on the held activity and
 * resolves through onActivityResult.
 */
package app.plugin

import android.app.Activity
import android.content.Context
import android.net.VpnService
import app.service.ServiceController
import app.service.ServiceStatus
import app.vpn.VpnStartSuspend
import app.vpn2.CoreBridge
import com.google.gson.Gson
import com.mivario.clash.service.models.VpnOptions
import core.AppState
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.lang.ref.WeakReference

/** Starts and stops the VPN for the Dart side, asking Android's VPN permission where needed. */
class VpnPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ServiceController {
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private val mutex = Mutex()

    var activityRef: WeakReference<Activity>? = null

    /** Completed by the permission activity's result. */
    var pendingStart: CompletableDeferred<Boolean>? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "vpn")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "start" -> {
                (call.arguments as String?)?.let { AppState.vpnOptions = Gson().fromJson(it, VpnOptions::class.java) }
                // Captured before launch, tying the command to the core tick at request time.
                val generation = CoreBridge.getLastTick()
                launch { VpnStartSuspend(generation, result, this@VpnPlugin, 2).invoke(this) }
            }
            "stop" -> {
                val generation = CoreBridge.getLastTick()
                launch { VpnStartSuspend(generation, result, this@VpnPlugin, 3).invoke(this) }
            }
            else -> result.notImplemented()
        }
    }

    /** One command at a time; the block gets this controller as its scope. */
    override suspend fun runCommand(command: ServiceStatus, timeout: Long, block: suspend (CoroutineScope) -> Any?): Any? =
        mutex.withLock {
            // A command equal to the current run state answers true without running the block.
            if (AppState.runStateFlow.value == command) return@withLock true
            // A timeout or a null block result both answer false; the lock is released either way.
            withTimeoutOrNull(timeout) { block(this@VpnPlugin) } ?: false
        }

    suspend fun requestPermission(): Boolean {
        // prepare returns null when permission is already granted, so no prompt is needed.
        val intent = VpnService.prepare(context) ?: return true
        // Without a live activity the prompt cannot be shown, so the start is refused.
        val activity = activityRef?.get() ?: return false
        val pending = CompletableDeferred<Boolean>()
        // Stored before the prompt opens, so the result callback finds it.
        pendingStart = pending
        activity.startActivityForResult(intent, REQUEST_VPN)
        // Suspends until onActivityResult completes it with the user's choice.
        return pending.await()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        // Other request codes belong to other callers and are reported as not handled.
        if (requestCode != REQUEST_VPN) return false
        pendingStart?.complete(resultCode == Activity.RESULT_OK)
        // Cleared so a repeated result for the same code completes nothing.
        pendingStart = null
        return true
    }

    companion object {
        const val REQUEST_VPN = 0x5650
    }
}
