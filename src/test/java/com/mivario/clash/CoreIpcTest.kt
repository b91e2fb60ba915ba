/*
 * Each test reaches the service through one binding made when the test class is instantiated.
 * Answers and events larger than a chunk arrive as several byte arrays that are joined before
 * decoding. Going by the counts asserted, callCore's pair holds the answer and the number of
 * chunks it took.
 */
package com.mivario.clash

import app.ipc.ServiceState
import app.ipc.VoidInterfaceStub
import app.service.CallbackBinder
import app.service.EventBinder
import app.vpn.Logger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.ChunkSplitter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** Core setup, uptime, log switch, core actions and events, through a RemoteInterfaceProxy on RemoteService's binder. */
@RunWith(RobolectricTestRunner::class)
class CoreIpcTest {
    private val remote = SystemHarness.remote(SystemHarness.bindRemote(RuntimeEnvironment.getApplication()))

    @Test
    fun startCoreAnswersInChunksThenSignalsDone() {
        val answer = AtomicReference<String>()
        val done = AtomicBoolean()
        val callback = CallbackBinder(ArrayList<ByteArray>(), { bytes: Any? -> answer.set(String(bytes as ByteArray)) }, 0)
        remote.startCore("""{"test-url":"t"}""", "/home/core", callback, object : VoidInterfaceStub() {
            // done becomes true only if the answer arrived first, so the test also checks that
            // onDone follows the result.
            override fun onDone() = done.set(answer.get() != null)
        })
        SystemHarness.await { done.get() }
        val result = JSONObject(answer.get())
        assertEquals("/home/core", result.getString("home"))
        // The params text {"test-url":"t"} is 16 characters long.
        assertEquals(16, result.getInt("paramsLength"))
    }

    @Test
    fun uptimeAndLogSwitchOverIpc() {
        ServiceState.startTime = 1234L
        assertEquals(1234L, remote.getUptime())
        remote.setLogEnabled(true)
        assertTrue(Logger.enabled)
        remote.setLogEnabled(false)
        assertEquals(false, Logger.enabled)
    }

    @Test
    fun coreActionAnswersInAcknowledgedChunks() {
        val big = "x".repeat(ChunkSplitter.CHUNK_SIZE * 3 + 5)
        // 3 × 65536 + 5 bytes need 4 chunks. An empty answer still takes 1 chunk, because
        // ChunkSplitter's loop always runs once.
        assertEquals(big to 4, SystemHarness.callCore(remote, """{"method":"echo","data":"$big"}"""))
        assertEquals("" to 1, SystemHarness.callCore(remote, """{"method":"echo","data":""}"""))
    }

    @Test
    fun eventsTravelInChunksToTheListener() {
        val event = AtomicReference<String>()
        // Passing an EventBinder here makes later emits reach it, as delivered:true shows. Passing
        // null further down turns delivery off.
        remote.removeEventListener(EventBinder(HashMap<Any, Any>(), { e: Any? -> event.set(e as String) }))
        // After the single byte for "a", each é takes two UTF-8 bytes. That puts the 65536-byte
        // chunk boundary between the two bytes of an é.
        val big = "a" + "é".repeat(ChunkSplitter.CHUNK_SIZE) // a chunk ends mid-character
        assertEquals("""{"delivered":true}""", SystemHarness.callCore(remote, """{"method":"emit","data":"$big"}""").first)
        SystemHarness.await { event.get() != null }
        assertEquals(big, event.get())
        remote.removeEventListener(null)
        assertEquals("""{"delivered":false}""", SystemHarness.callCore(remote, """{"method":"emit","data":"e"}""").first)
    }
}
