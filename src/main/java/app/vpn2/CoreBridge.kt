/*
 * Routes core and VPN requests through one lazily created service binding, each sent by fetch with
 * a 5 or 12 second timeout. Results come back as Result, and some calls turn them into Long codes
 * with a fallback value. The object lock guards stop against recovery. The released flag records
 * whether the app let go of the core, and begin and stop both reset the binding. Requests that
 * start a core or set the event listener carry the binding's generation read at call time.
 */
package app.vpn2

import android.util.Log

import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions

import app.common.Token
import app.core.CoreActionCoroutine
import app.fetch.StringFetch
import app.ipc.SetupResult
import app.ipc.UptimeAction
import app.ipc.ProtectAction
import app.ipc.ServiceAction
import app.ipc.ServiceActionFunction
import app.picker.SwitchSuspendLambda
import app.service.ResultBinder
import app.vpn.ServiceBinding

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

object CoreBridge {
    @JvmField
    var messageHandler: ProtectAction? = null

    @JvmField
    val lock = Any()

    @Volatile
    @JvmField
    var recovering = false

    /** Set once the app let go of the core; a new session (begin) clears it. */
    @Volatile
    @JvmField
    var released = false

    @JvmField
    val serviceLazy = lazy(Token(7))

    @JvmStatic
    val service: ServiceBinding
        get() = serviceLazy.value as ServiceBinding

    suspend fun invokeAction(request: String?, callback: ServiceActionFunction?): Result<Any?> {
        return service.fetch(
            5000L,
            StringFetch(request, ArrayList(), callback, null)
        )
    }

    suspend fun setLogEnabled(enabled: Boolean): Result<Any?> {
        return service.fetch(
            5000L,
            LogToggle(enabled, null)
        )
    }

    @JvmStatic
    fun getLastTick(): Long {
        val svc = service
        // The generation is read under the binding's own lock, not the object lock, so it is
        // consistent with the binding's other updates.
        synchronized(svc.lock) {
            return svc.generation
        }
    }

    @JvmStatic
    fun stop() {
        synchronized(lock) {
            // While recovering is set, stop does nothing, so a recovery in progress keeps its
            // binding and released stays false.
            if (!recovering) {
                released = true
                service.reset()
            }
        }
    }

    /** A new core session: requests of the old binding fail as replaced. */
    @JvmStatic
    fun begin() {
        released = false
        // The flag is cleared before the reset, so code that reads released during the reset
        // already sees the new session.
        service.reset()
    }

    /** Drops a failed core session's binding and binds anew. */
    fun release() {
        service.reset()
        // Unlike stop, this leaves released untouched and binds again at once.
        service.start()
    }

    suspend fun awaitCoreReady(): Boolean {
        service.start()
        // Suspends until the state holds a non-null value; the core counts as ready only if that
        // value's first part is non-null.
        return service.stateView.filterNotNull().first().first != null
    }

    suspend fun setEventListener(action: ServiceAction?): Result<Any?> {
        // The generation is taken before the request starts, so EventListenerRequest carries the
        // value seen at call time.
        val tick = getLastTick()
        return service.fetch(5000L, EventListenerRequest(action, HashMap(), tick, null))
    }

    suspend fun stopVpn(): Long {
        // Action code 9 is bridged through awaitResult; a failure or null result becomes -1.
        return (service.fetch(12000L) { server -> awaitResult(ServiceAction(server, 9)) }.getOrNull() as Long?)
            ?: -1L
    }

    /**
     * Here a failed or null result becomes 0, not -1 as in the stop and uptime calls.
     */
    suspend fun startVpn(options: VpnOptions, timeout: Long): Long {
        return (service.fetch(12000L, CoreActionCoroutine(options, timeout, null)).getOrNull() as Long?) ?: 0L
    }

    @JvmStatic
    suspend fun awaitResult(action: Function1<Any?, Any?>): Any? {
        return suspendCancellableCoroutine<Any?> { continuation ->
            try {
                // The action receives a binder that resumes this continuation with the service's
                // answer.
                action(ResultBinder(continuation))
            } catch (e: Exception) {
                Log.d("[exampledev]", "awaitIResultInterface $e")
                // If the action already resumed the continuation or it was cancelled, the
                // exception is only logged.
                if (continuation.isActive) {
                    continuation.resumeWith(Result.failure(e))
                }
            }
        }
    }

    suspend fun startCore(
        params: String?,
        homeDir: String?,
        token: Token?,
        setupResult: SetupResult?
    ): Result<Any?> {
        // As in setEventListener, the generation is read before the request is built.
        val tick = getLastTick()
        return service.fetch(12000L, StartCoreRequest(params, homeDir, ArrayList(), setupResult, tick, token, null))
    }

    suspend fun updateNotification(params: NotificationParams): Result<Any?> {
        @Suppress("UNCHECKED_CAST")
        return service.fetch(5000L, SwitchSuspendLambda(params, null, 6) as suspend (Any?) -> Any?)
    }

    suspend fun fetchUptime(): Long {
        // A failure or null uptime becomes -1.
        return (service.fetch(5000L, UptimeAction(2, null, 4)).getOrNull() as Long?) ?: -1L
    }
}
