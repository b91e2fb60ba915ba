/*
 * Tests the Quick Settings tile's click against a launched app whose Dart side is played by a
 * handler. A "completed" answer makes the handler rerun the tile's start or stop on the vpn
 * channel, so VpnService really starts and the tile turns active. A "busy" answer leaves the run
 * state STOP with the not-ready toast. Once the engine is gone, a click can still stop a running
 * VPN, but a start only shows the toast. Each click is driven through SystemHarness until
 * TileService.clickInProgress clears.
 */
package com.mivario.clash

import android.service.quicksettings.Tile
import app.service.ServiceStatus
import com.mivario.clash.SystemHarness.callApp
import com.mivario.clash.service.VpnService
import com.yesha.net.R
import core.AppState
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The Quick Settings tile. */
@RunWith(RobolectricTestRunner::class)
class TileServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A null prepare result makes VpnService.prepare report the permission as already granted, so
     * no permission activity is started.
     */
    @Before
    fun grantVpn() = ShadowVpnService.setPrepareResult(null)

    /** Dart answers the tile's start/stop with [answer], running it on the VPN channel when "completed". */
    private fun dartAnswers(dart: BinaryMessenger, answer: String) {
        // This replaces the Dart side for every app-to-Dart call on this messenger. The answer
        // string is fixed per test, whatever channel or method the app calls.
        dart.dart = BinaryMessenger.DartHandler { channel, call, result ->
            if (answer == "completed") dart.callApp("vpn", MethodCall(call.method, null), SystemHarness.ignoreResult)
            result.success(answer)
        }
    }

    private fun click(tile: TileService) {
        tile.onClick()
        // A click finishes asynchronously. Each pass starts or stops the services the app asked
        // for while the main looper idles, until clickInProgress is false; after 20 seconds it
        // fails with "timed out".
        SystemHarness.await(20_000) { SystemHarness.runStartedServices(app); !TileService.clickInProgress.value }
    }

    /**
     * onStartListening is called as the system does when the tile becomes visible, before any
     * click.
     */
    private fun tile() = Robolectric.buildService(TileService::class.java).create().get().also { it.onStartListening() }

    @Test
    fun clickStartsTheVpnThroughDartAndShowsItActive() {
        val dart = SystemHarness.launchApp(app)
        dartAnswers(dart, "completed")
        val tile = tile()
        click(tile)
        assertEquals(ServiceStatus.START, AppState.runStateFlow.value)
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertTrue(SystemHarness.runStartedServices(app).any { it is VpnService })
    }

    @Test
    fun withoutAnEngineOnlyAStopRuns() {
        // The engine is built by hand so the activity controller can be destroyed later.
        SystemHarness.bindRemote(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The VPN is started while an engine still exists, so the first click below has something
        // to stop.
        assertEquals(true, callApp(activity.get().flutterEngine.dartExecutor, "vpn", "start"))
        activity.destroy()
        // Destroying the activity detaches the plugins, and AppState no longer holds an engine.
        assertNull(AppState.flutterEngine)
        val tile = tile()
        // With the VPN running, this click stops it without any Dart answer.
        click(tile)
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        assertTrue(SystemHarness.runStartedServices(app).none { it is VpnService })
        // Now the click would start the VPN, and with no engine to ask it shows the not-ready
        // toast.
        click(tile)
        assertEquals(app.getString(R.string.quick_tile_not_ready), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBusyAnswerShowsTheNotReadyToast() {
        // Because "busy" is not "completed", nothing reaches the vpn channel.
        dartAnswers(SystemHarness.launchApp(app), "busy")
        val tile = tile()
        click(tile)
        assertEquals(app.getString(R.string.quick_tile_not_ready), ShadowToast.getTextOfLatestToast())
        assertEquals(ServiceStatus.STOP, AppState.runStateFlow.value)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }
}
