package com.mivario.clash

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.ipc.RemoteInterface
import app.ipc.RemoteInterfaceProxy
import app.ipc.ServiceState
import app.vpn.Logger
import app.service.CallbackBinder
import app.service.ServiceStatus
import com.android.internal.net.VpnConfig
import com.mivario.clash.service.RemoteService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Plays Android for tests: binds RemoteService, runs the services the code starts and stops, and
 * (shadows in robolectric.properties) gives VpnService a TUN, socket protection and connection
 * owners.
 */
object SystemHarness {
    private var app: Application? = null
    private val running = LinkedHashMap<Class<*>, ServiceController<out Service>>()

    /** Sockets the VPN protected. */
    val protectedFds: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf())

    /** The last TUN's VpnConfig (addresses in [tunAddresses]). */
    var tunConfig: VpnConfig? = null
    var tunAddresses: List<Any> = emptyList()

    /** Connection owners by remote port, as the system's getConnectionOwnerUid answers them. */
    val owners = ConcurrentHashMap<Int, Int>()

    /**
     * Robolectric keeps the app's static state from test to test, where Android would start a new
     * process: the last test's services end and the app's run state starts over.
     */
    private fun freshProcess(app: Application) {
        running.clear()
        com.mivario.clash.core.Core.stopTun()
        this.app = app
        core.AppState.runStateFlow.value = ServiceStatus.STOP
        core.AppState.lastError = null
        core.AppState.vpnOptions = null
        ServiceState.startTime = 0
        Logger.enabled = false
    }

    /** Creates RemoteService, makes bindService in [app] connect to it, and returns its binder. */
    fun bindRemote(app: Application): IBinder {
        runStartedServices(app)
        val binder = Robolectric.buildService(RemoteService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        return binder
    }

    /** A RemoteInterface whose calls go proxy -> transact -> stub -> RemoteInterfaceImpl. */
    fun remote(binder: IBinder): RemoteInterface = RemoteInterfaceProxy().also { it.binder = binder }

    /** Creates and starts the services started in [app], destroys those stopped; returns the running ones. */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices(app: Application): List<Service> {
        if (this.app !== app) freshProcess(app)
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            // Robolectric records a bind as a start too; RemoteService is the bound one.
            if (cls == RemoteService::class.java) continue
            running.getOrPut(cls) { Robolectric.buildService(cls, intent).create() }.withIntent(intent).startCommand(0, 1)
        }
        while (true) {
            val intent = shadow.nextStoppedService ?: break
            running.remove(Class.forName(intent.component!!.className))?.destroy()
        }
        return running.values.map { it.get() }
    }

    /** The `:remote` process dies: the services that ran in it end with it, and its notification starts over. */
    fun endServices() {
        running.values.forEach { it.destroy() }
        running.clear()
        ServiceState.notificationParams.value = com.mivario.clash.service.models.NotificationParams()
    }

    /** Sends a core action over IPC; returns its answer, joined from its acknowledged chunks, and the chunk count. */
    fun callCore(remote: RemoteInterface, request: String): Pair<String, Int> {
        val chunks = ArrayList<ByteArray>()
        val answer = AtomicReference<String>()
        remote.registerCallback(request, CallbackBinder(chunks, { bytes: Any? -> answer.set(String(bytes as ByteArray)) }, 0))
        await { answer.get() != null }
        return answer.get() to chunks.size
    }

    /** Brings the app up with RemoteService bound; returns the engine's Dart-side messenger. */
    fun launchApp(app: Application): io.flutter.plugin.common.BinaryMessenger {
        bindRemote(app)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
    }

    /** Calls the app on [channel] as Dart would, playing Android until it answers; an error reads "error CODE: message". */
    fun callApp(messenger: io.flutter.plugin.common.BinaryMessenger, channel: String, method: String, arguments: Any? = null): Any? {
        val answer = Answer()
        messenger.callApp(channel, io.flutter.plugin.common.MethodCall(method, arguments), answer)
        await(20_000) { runStartedServices(org.robolectric.RuntimeEnvironment.getApplication()); answer.done }
        return answer.value
    }

    /** A Dart-side result that records its answer; an error reads "error CODE: message". */
    class Answer : io.flutter.plugin.common.MethodChannel.Result {
        @Volatile
        var value: Any? = null

        @Volatile
        var done = false

        override fun success(result: Any?) {
            value = result
            done = true
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            value = "error $errorCode: $errorMessage"
            done = true
        }

        override fun notImplemented() {
            done = true
        }
    }

    val ignoreResult = object : io.flutter.plugin.common.MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }

    /** Runs the main looper until [done] holds (or fails after [timeoutMs]). */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    @Implements(VpnService.Builder::class)
    class TunBuilder {
        @RealObject
        lateinit var real: VpnService.Builder

        /** The framework asks the package service; here the app's package manager answers. */
        @Implementation
        protected fun verifyApp(packageName: String) {
            RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        }

        @Implementation
        fun establish(): ParcelFileDescriptor {
            tunConfig = ReflectionHelpers.getField(real, "mConfig")
            tunAddresses = ReflectionHelpers.getField(real, "mAddresses")
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
        }
    }

    @Implements(VpnService::class)
    class Vpn : ShadowVpnService() {
        @Implementation
        fun protect(fd: Int): Boolean = protectedFds.add(fd)
    }

    @Implements(ConnectivityManager::class)
    class Connectivity : ShadowConnectivityManager() {
        @Implementation
        fun getConnectionOwnerUid(protocol: Int, local: InetSocketAddress, remote: InetSocketAddress): Int =
            owners[remote.port] ?: -1
    }
}
