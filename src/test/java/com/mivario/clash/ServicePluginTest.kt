/*
 * Drives ServicePlugin through the app's Flutter channel as Dart would. A recording Dart handler
 * captures every call sent back to Dart as channel.method(arguments). The plugin's pending calls
 * are checked to be empty after a call succeeds and after a call for a replaced core fails.
 */
package com.mivario.clash

import android.content.ComponentName
import app.ipc.ServiceActionFunction
import app.ipc.ServiceState
import app.plugin.PendingCall
import app.plugin.ServicePlugin
import app.service.ServiceStatus
import app.vpn.Logger
import app.vpn2.CoreBridge
import com.mivario.clash.SystemHarness.callApp
import com.mivario.clash.service.RemoteService
import core.AppState
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** Core actions, events, crash recovery, notification, uptime and log switch from the Dart side. */
@RunWith(RobolectricTestRunner::class)
class ServicePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Synchronized so that calls recorded on other threads are seen by the test's waits.
     */
    private val toDart: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun launch(): BinaryMessenger = SystemHarness.launchApp(app).also { dart ->
        dart.dart = BinaryMessenger.DartHandler { channel, call, result ->
            toDart += "$channel.${call.method}(${call.arguments})"
            // Every call to Dart succeeds with null.
            result.success(null)
        }
    }

    private fun plugin() = AppState.flutterEngine!!.plugins.get(ServicePlugin::class.java) as ServicePlugin

    @Test
    fun aCoreActionIsAnsweredWithTheCoresResult() {
        val dart = launch()
        // 200,000 characters are more than three times ChunkSplitter.CHUNK_SIZE.
        val big = "x".repeat(200_000)
        assertEquals(big, callApp(dart, "service", "invokeAction", """{"method":"echo","data":"$big"}"""))
        assertTrue(plugin().pendingCalls.isEmpty())
    }

    @Test
    fun aResultForAReplacedCoreFailsTheCall() {
        launch()
        val answer = SystemHarness.Answer()
        // A tick one below the current one stands for a call made on an earlier core binding.
        val pending = PendingCall(CoreBridge.getLastTick() - 1, answer).also { plugin().pendingCalls += it }
        // Delivering a result for it fails the call and removes it from the pending calls.
        ServiceActionFunction(plugin(), pending, 4).invoke("late")
        assertEquals("error CORE_SERVICE_UNAVAILABLE: Core service connection was replaced", answer.value)
        assertTrue(plugin().pendingCalls.isEmpty())
    }

    @Test
    fun uptimeLogSwitchAndNotificationGoThroughTheBinding() {
        val dart = launch()
        // No VPN has started, so the uptime is 0.
        assertEquals(0L, callApp(dart, "service", "getUptime"))
        assertEquals(true, callApp(dart, "service", "setLogEnabled", true))
        assertTrue(Logger.enabled)
        assertEquals(true, callApp(dart, "service", "updateNotification", """{"title":"Connected"}"""))
        assertEquals("Connected", ServiceState.notificationParams.value.title)
    }

    @Test
    fun coreEventsReachDartOnceTheStateIsSynced() {
        val dart = launch()
        // syncCoreState answers with an empty string. Events emitted after it are forwarded to
        // Dart as service.event calls.
        assertEquals("", callApp(dart, "service", "syncCoreState"))
        callApp(dart, "service", "invokeAction", """{"method":"emit","data":"traffic 42"}""")
        SystemHarness.await { toDart.isNotEmpty() }
        assertEquals(listOf("service.event(traffic 42)"), toDart)
    }

    @Test
    fun aCrashOfTheCoreProcessIsSentToDartAndRecovered() {
        val dart = launch()
        val answer = SystemHarness.Answer()
        // The pending call belongs to the current tick and the state is START. The crash must
        // therefore set STOP and fail the call.
        plugin().pendingCalls += PendingCall(CoreBridge.getLastTick(), answer)
        AppState.runStateFlow.value = ServiceStatus.START
        // Android tells the app that the :remote process died; a new one can be bound.
        shadowOf(app).boundServiceConnections.toList().forEach { it.onServiceDisconnected(ComponentName(app, RemoteService::class.java)) }
        // Binding again gives the plugin a new service process to recover with.
        SystemHarness.bindRemote(app)
        SystemHarness.await { toDart.isNotEmpty() }
        assertEquals(listOf("service.crash(Service disconnected)"), toDart)
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
        assertEquals("error CORE_SERVICE_UNAVAILABLE: Core service crashed", answer.value)

        // After recover and a fresh sync, core actions are answered again.
        assertEquals(true, callApp(dart, "service", "recover"))
        assertEquals("", callApp(dart, "service", "syncCoreState"))
        assertEquals("hi", callApp(dart, "service", "invokeAction", """{"method":"echo","data":"hi"}"""))
    }
}
