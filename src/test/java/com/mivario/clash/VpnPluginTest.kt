/*
 * Drives the vpn channel as Dart does, through SystemHarness.callApp, which runs the looper and
 * the started services until the answer arrives. A start with a TUN address sets the run state to
 * START and a startTime, and runs VpnService; a stop undoes all three. Refused permission, an
 * impossible address prefix and a request tied to a replaced core each end with the run state
 * STOP. The three error cases come back as "error CODE: message" strings, and the replaced-core
 * stop comes back as false.
 */
package com.mivario.clash

import android.app.Activity
import app.plugin.VpnPlugin
import app.service.ServiceStatus
import app.vpn.VpnStartSuspend
import app.vpn2.CoreBridge
import com.mivario.clash.SystemHarness.callApp
import com.mivario.clash.service.VpnService
import core.AppState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** VPN start and stop from the Dart side, with the start's error answers. */
@RunWith(RobolectricTestRunner::class)
class VpnPluginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startThenStopTheVpnFromDart() {
        // The permission is already granted, so the start needs no user step.
        ShadowVpnService.setPrepareResult(null)
        val dart = SystemHarness.launchApp(app)
        assertEquals(true, callApp(dart, "vpn", "start", """{"address":"172.19.0.1/30"}"""))
        assertEquals(ServiceStatus.START, AppState.runStateFlow.value)
        assertTrue(AppState.startTime > 0)
        assertTrue(SystemHarness.runStartedServices(app).any { it is VpnService })
        assertEquals(true, callApp(dart, "vpn", "stop"))
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
        assertTrue(SystemHarness.runStartedServices(app).none { it is VpnService })
    }

    @Test
    fun refusedPermissionAnswersItsCode() {
        // A non-null prepare result means Android must ask the user, so the app starts that intent
        // for a result.
        ShadowVpnService.setPrepareResult(android.content.Intent("android.net.vpn.PREPARE"))
        SystemHarness.bindRemote(app)
        // This is built by hand, not with launchApp, because the test needs the activity's shadow
        // to answer the permission request.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine.dartExecutor
        val answer = SystemHarness.Answer()
        dart.callApp("vpn", io.flutter.plugin.common.MethodCall("start", null), answer)
        val activity = shadowOf(controller.get())
        // This waits until the app has actually launched the permission request before answering
        // it.
        SystemHarness.await { activity.peekNextStartedActivityForResult() != null }
        // The user refuses, and RESULT_CANCELED goes back to the activity.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        SystemHarness.await { answer.done }
        // Answer records an error as "error CODE: message".
        assertEquals("error VPN_PERMISSION_DENIED: Android VPN start failed: VPN_PERMISSION_DENIED", answer.value)
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
    }

    @Test
    fun aStartThatCannotBuildItsTunFails() {
        ShadowVpnService.setPrepareResult(null)
        val dart = SystemHarness.launchApp(app)
        // A prefix of 99 is longer than an IPv4 prefix can be (0 to 32), so building the TUN fails
        // and the start answers VPN_START_FAILED.
        val answer = callApp(dart, "vpn", "start", """{"address":"172.19.0.1/99"}""") as String
        assertTrue(answer, answer.startsWith("error VPN_START_FAILED"))
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
    }

    @Test
    fun aRequestForAReplacedCoreRunsNothing() {
        val dart = SystemHarness.launchApp(app)
        val plugin = AppState.flutterEngine!!.plugins.get(VpnPlugin::class.java) as VpnPlugin
        val start = SystemHarness.Answer()
        // A tick one below CoreBridge's last one ties the request to a core that has since been
        // replaced. The request is invoked directly inside runBlocking, not through the channel.
        runBlocking { VpnStartSuspend(CoreBridge.getLastTick() - 1, start, plugin, 2).invoke(this) }
        assertEquals("error CORE_SERVICE_UNAVAILABLE: Core service was replaced", start.value)
        val stop = SystemHarness.Answer()
        runBlocking { VpnStartSuspend(CoreBridge.getLastTick() - 1, stop, plugin, 3).invoke(this) }
        // The same stale tick with the other request number answers false instead of an error.
        assertEquals(false, stop.value)
        // Neither request started any service.
        assertTrue(SystemHarness.runStartedServices(app).isEmpty())
    }
}
