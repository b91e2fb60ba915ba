/*
 * Exercises the VPN and common services through the remote binding. The core's status action shows
 * what the core was given: TUN descriptor, DNS, protected sockets and suspension. Services started
 * by a request are run by polling SystemHarness until the answer arrives. Services created
 * directly are destroyed after each test, and their onDestroy resets ServiceState.startTime
 * between tests.
 */
package com.mivario.clash

import android.app.Notification
import android.app.Service
import android.content.Intent
import app.ipc.RemoteInterface
import app.ipc.ServiceState
import app.service.ResultBinder
import app.state.RequestMode
import com.mivario.clash.service.CommonService
import com.mivario.clash.service.VpnService
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The VPN service's start and stop, its notification, socket protect and owner lookup, screen off/on. */
@RunWith(RobolectricTestRunner::class)
class ServiceLifeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val remote = SystemHarness.remote(SystemHarness.bindRemote(app))

    /** Sends a request answered through a ResultInterface, running the services it starts or stops. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun answer(send: RemoteInterface.(ResultBinder) -> Unit): Long {
        // Unconfined starts the coroutine on this thread, so the request is sent before the wait
        // loop begins. The ResultBinder wraps the continuation that receives the answer.
        val answer: Deferred<Long> = GlobalScope.async(Dispatchers.Unconfined) {
            suspendCancellableCoroutine { remote.send(ResultBinder(it)) }
        }
        // Each poll runs any services the request started, because the answer comes only once they
        // have run.
        SystemHarness.await { SystemHarness.runStartedServices(app); answer.isCompleted }
        return answer.getCompleted()
    }

    private val created = mutableListOf<ServiceController<out Service>>()

    @After
    fun destroyCreated() = created.forEach { it.destroy() }

    /**
     * Each service is created, sent one start command, then recorded for destruction after the
     * test.
     */
    private fun <T : Service> create(cls: Class<T>) = Robolectric.buildService(cls).create().startCommand(0, 1).also { created += it }

    private fun status() = JSONObject(SystemHarness.callCore(remote, """{"method":"status"}""").first)

    @Test
    fun startServiceRunsTheVpnWithItsTunAndRequestResultStopsIt() {
        // Only the test app's own package is selected, so the TUN should list it as its single
        // allowed application.
        val options = VpnOptions(dnsServerAddress = "172.19.0.9", requestMode = RequestMode.ACCEPT_SELECTED, packages = listOf(app.packageName))
        val started = answer { startService(options, 5_000, it) }
        assertTrue(started > 0)
        assertEquals(started, remote.getUptime())
        val vpn = SystemHarness.runStartedServices(app).single() as VpnService
        assertEquals("172.19.0.1/30", SystemHarness.tunAddresses.single().toString())
        assertEquals(listOf(app.packageName), SystemHarness.tunConfig!!.allowedApplications)
        assertEquals("172.19.0.9", status().getString("dns"))
        assertNotEquals(-1, status().getInt("tunFd"))
        // A positive count shows the core protected sockets through the bridge the service passed
        // it.
        assertTrue(status().getInt("protected") > 0)

        // requestResult answers with the same start time and stops the VPN. That releases the TUN
        // and resets uptime to 0.
        assertEquals(started, answer { requestResult(it) })
        assertEquals(-1, status().getInt("tunFd"))
        assertTrue(shadowOf(vpn).isForegroundStopped)
        assertEquals(0L, remote.getUptime())
    }

    @Test
    fun startServiceAnswersZeroWhenTheTunCannotBeBuilt() {
        // A prefix of 99 makes building the TUN throw, so the service stops itself and the start
        // request is answered with 0.
        assertEquals(0L, answer { startService(VpnOptions(address = "172.19.0.1/99"), 300, it) })
    }

    @Test
    fun notificationFollowsUpdates() {
        val service = create(CommonService::class.java).get()
        remote.updateNotification(NotificationParams("Connected", "up 1 MB/s"))
        // The notification changes asynchronously, so the test waits for the title before checking
        // the text.
        SystemHarness.await { shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE) == "Connected" }
        assertEquals("up 1 MB/s", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun ownerLookupIsCachedAndUnknownIsEmpty() {
        ServiceState.vpnOptions = VpnOptions()
        create(VpnService::class.java)
        // In the harness, connections to port 443 belong to uid 10123, which the package manager
        // maps to one package.
        SystemHarness.owners[443] = 10_123
        shadowOf(app.packageManager).setPackagesForUid(10_123, "org.example.browser")
        val lookup = """{"method":"resolve","data":"6,127.0.0.1:40000,127.0.0.1:443,0"}"""
        assertEquals("org.example.browser", SystemHarness.callCore(remote, lookup).first)
        shadowOf(app.packageManager).setPackagesForUid(10_123, "org.example.other")
        // Changing the uid's package does not change the answer, which shows the first result was
        // cached.
        assertEquals("org.example.browser", SystemHarness.callCore(remote, lookup).first)
        // Port 444 has no owner, which gives an empty string.
        assertEquals("", SystemHarness.callCore(remote, lookup.replace(":443", ":444")).first)
    }

    @Test
    fun screenOffSuspendsTheCoreAndScreenOnResumesIt() {
        create(CommonService::class.java)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        SystemHarness.await { status().getBoolean("suspended") }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        SystemHarness.await { !status().getBoolean("suspended") }
    }
}
