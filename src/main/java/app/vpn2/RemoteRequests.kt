/*
 * Request bodies that each cast the remote service interface and make one IPC call on it. Events
 * and the start-done signal are checked against the core tick captured with the request. Answers
 * from a replaced core are therefore dropped or reported as false.
 */
package app.vpn2

import app.common.Token
import app.ipc.SetupResult
import app.ipc.RemoteInterface
import app.ipc.ServiceAction
import app.ipc.VoidInterface
import app.service.CallbackBinder
import app.service.EventBinder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Switches the service process's log. */
class LogToggle(private val enabled: Boolean, completion: Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(remote: Any?): Any? {
        (remote as RemoteInterface).setLogEnabled(enabled)
        return true
    }
}

/** Sets the core's event listener (null action clears it); events of a replaced core are dropped. */
class EventListenerRequest(
    private val action: ServiceAction?,
    private val events: HashMap<Any, Any>,
    private val tick: Long,
    completion: Any?,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(remote: Any?): Any? {
        val listener = action?.let { a ->
            EventBinder(events) { event: Any? -> if (tick == CoreBridge.getLastTick()) a.invoke(event); Unit }
        }
        (remote as RemoteInterface).removeEventListener(listener)
        return true
    }
}

/** Hands the core its setup arguments; returns once the core signals done. */
class StartCoreRequest(
    private val params: String?,
    private val homeDir: String?,
    private val chunks: ArrayList<Any?>,
    private val setupResult: SetupResult?,
    private val tick: Long,
    private val token: Token?,
    completion: Any?,
) : suspend (Any?) -> Any? {
    /**
     * Stays suspended until the core's onDone arrives over IPC; cancelling the caller abandons the
     * wait.
     */
    override suspend fun invoke(remote: Any?): Any? = suspendCancellableCoroutine { continuation ->
        val done = object : android.os.Binder(), VoidInterface {
            init {
                // Marks this binder as the local VoidInterface, as VoidInterfaceStub does.
                attachInterface(this, VoidInterface.DESCRIPTOR)
            }

            override fun asBinder() = this

            override fun onDone() {
                // The token runs before the caller resumes, whichever tick the signal belongs to.
                token?.invoke()
                // isActive guards against a second onDone or a cancelled wait, since resuming
                // twice throws.
                if (continuation.isActive) continuation.resume(tick == CoreBridge.getLastTick())
            }
        }
        (remote as RemoteInterface).startCore(params, homeDir, CallbackBinder(chunks, setupResult, 0), done)
    }
}
