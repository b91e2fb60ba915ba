/*
 * Drives CoreBridge against the RemoteService binding that Robolectric supplies. It covers an
 * answered call, a call whose binding is replaced while it runs, and a binder found dead, and
 * checks what fetchUptime reports after each.
 */
package com.mivario.clash

import android.content.ComponentName
import android.os.Binder
import android.os.DeadObjectException
import app.ipc.RemoteInterface
import app.vpn2.CoreBridge
import com.mivario.clash.service.RemoteService
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's binding to RemoteService under CoreBridge. */
@RunWith(RobolectricTestRunner::class)
class CoreBridgeTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs [block] off the main thread while the main looper delivers the binding's callbacks. */
    @OptIn(DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun <T> run(block: suspend () -> T): T {
        // The wait lasts up to 20 seconds; getCompleted would throw if the call had not finished
        // by then.
        val call = GlobalScope.async(Dispatchers.Default) { block() }
        SystemHarness.await(20_000) { call.isCompleted }
        return call.getCompleted()
    }

    @Test
    fun aCallIsAnsweredThroughTheBoundService() {
        SystemHarness.launchApp(app)
        // A bound service that has not started a VPN reports an uptime of 0.
        assertEquals(0L, run { CoreBridge.fetchUptime() })
    }

    @Test
    fun aCallWhoseBindingWasReplacedMeanwhileFails() {
        SystemHarness.launchApp(app)
        val result = run {
            // Starting a new binding inside the call leaves the call on the old remote, which then
            // fails with DeadObjectException. The fresh binding still answers 0 afterwards.
            CoreBridge.service.fetch(5000L) { remote ->
                CoreBridge.begin()
                CoreBridge.service.start()
                (remote as RemoteInterface).uptime
            }
        }
        assertTrue(result.exceptionOrNull() is DeadObjectException)
        assertEquals(0L, run { CoreBridge.fetchUptime() })
    }

    @Test
    fun aDeadBinderEndsTheBinding() {
        val dead = object : Binder() {
            override fun isBinderAlive() = false
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), dead)
        CoreBridge.begin()
        CoreBridge.messageHandler = null
        val binding = CoreBridge.service
        binding.start()
        val result = run { binding.fetch(5000L) { (it as RemoteInterface).uptime } }
        assertTrue(result.exceptionOrNull() is DeadObjectException)
        // The binding's state becomes a null binder paired with the reason. fetchUptime then gives
        // -1, meaning the uptime could not be read.
        assertEquals(Pair(null, "Service binder is dead"), binding.state.value)
        assertEquals(-1L, run { CoreBridge.fetchUptime() })
    }
}
