/*
 * Flutter plugin on the "service" channel that routes Dart calls to CoreBridge, each in its own
 * coroutine. Attaching sets CoreBridge.messageHandler to this plugin's reportCrash and starts the
 * core binding; detaching clears both and cancels the scope. Core actions are tracked as pending
 * calls tagged with the core tick at call time, so a crash or recovery can fail exactly that
 * tick's calls.
 */
package app.plugin

import app.core.ProcessRecoveryCoroutine
import app.core.syncCoreState
import app.ipc.SetupResult
import app.ipc.ProtectAction
import app.ipc.ServiceAction
import app.ipc.ServiceActionFunction
import app.vpn2.CoreBridge
import com.google.gson.Gson
import com.mivario.clash.service.models.NotificationParams
import core.AppState
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.ConcurrentHashMap

/** The Dart side's way to the core: actions, setup, events, state sync, crash and recovery. */
class ServicePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, CoroutineScope {
    /**
     * SupervisorJob keeps one failed call from cancelling its siblings; Dispatchers.Main keeps
     * result replies on the platform thread.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    lateinit var channel: MethodChannel

    /**
     * A concurrent set, since entries are removed from completion and crash paths as well as added
     * here.
     */
    @JvmField
    val pendingCalls: MutableSet<PendingCall> = ConcurrentHashMap.newKeySet()

    /** One event to Dart at a time, so they arrive in order. */
    val semaphore = Semaphore(1)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "service")
        channel.setMethodCallHandler(this)
        CoreBridge.messageHandler = ProtectAction(1, this, ServicePlugin::class.java, "reportCrash", "reportCrash(Ljava/lang/String;)V", 0, 0, 7)
        CoreBridge.begin()
        CoreBridge.service.start()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        CoreBridge.messageHandler = null
        CoreBridge.stop()
        cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "invokeAction" -> {
                // The tick is read before launching, tying the call to the core that was current
                // when Dart asked, not when the coroutine runs.
                val pending = PendingCall(CoreBridge.getLastTick(), result)
                // Registered before the launch so a crash in between can still fail it.
                pendingCalls.add(pending)
                launch {
                    CoreBridge.invokeAction(call.arguments as String?, ServiceActionFunction(this@ServicePlugin, pending, 4))
                        .onFailure {
                            pendingCalls.remove(pending)
                            // fail answers at most once, so a crash failing the same call
                            // meanwhile causes no second reply.
                            pending.fail(it.message ?: "Core action failed")
                        }
                }
            }
            "startCore" -> launch {
                val args = call.arguments<List<String?>>()
                // The core's setup reply lands in setupResult; on success Dart gets that text,
                // which stays null if no reply arrived.
                val setupResult = SetupResult()
                CoreBridge.startCore(args?.getOrNull(0), args?.getOrNull(1), null, setupResult)
                    .onSuccess { result.success(setupResult.result) }
                    .onFailure { result.error("CORE_SERVICE_UNAVAILABLE", it.message, null) }
            }
            "syncCoreState" -> launch { syncCoreState(result, this@ServicePlugin, CoreBridge.getLastTick()) }
            "getUptime" -> launch { result.success(CoreBridge.fetchUptime()) }
            "setLogEnabled" -> launch { result.success(CoreBridge.setLogEnabled(call.arguments == true).isSuccess) }
            "updateNotification" -> launch {
                // Null JSON makes Gson return null, which falls back to default
                // NotificationParams.
                val params = Gson().fromJson(call.arguments as String?, NotificationParams::class.java) ?: NotificationParams()
                result.success(CoreBridge.updateNotification(params).isSuccess)
            }
            "recover" -> launch { ProcessRecoveryCoroutine(result, this@ServicePlugin).invoke() }
            else -> result.notImplemented()
        }
    }

    /** Pending actions of a crashed core can no longer be answered. */
    fun handleCrash(tick: Long) {
        // filter builds a list first, so the loop removes from the set without iterating it.
        for (pending in pendingCalls.filter { it.tick == tick }) {
            pendingCalls.remove(pending)
            pending.fail("Core service crashed")
        }
    }

    /**
     * Recovery fails every pending call tagged with the tick current at that moment.
     */
    fun onRecovery(reason: String?) = handleCrash(CoreBridge.getLastTick())

    /** Sets the core's event listener again, for events to reach Dart as `event`. */
    fun refresh() {
        launch { CoreBridge.setEventListener(ServiceAction(this@ServicePlugin, 13)) }
    }

    companion object {
        /**
         * Null when no engine is set or this plugin is not registered on it.
         */
        fun current() = AppState.flutterEngine?.plugins?.get(ServicePlugin::class.java) as ServicePlugin?
    }
}
