/*
 * Gives suspend entry points into a session that is created once, on first use, and is shared by
 * all of them. Each call wraps the session in a helper object and runs it through guard. guard
 * catches anything the helper throws, so callers get a Result instead of an exception. The counter
 * and start calls go one step further: they return 0L whenever the call fails or yields something
 * other than a Long. awaitInterface turns a registration callback into a suspension that the
 * ResultBinder resumes.
 */
package app.service

import android.util.Log
import app.handler.ItemHandler
import app.handler.MapHandler
import app.session.IntentSession
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

object CoreBridge {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still share one session
     * built by this initializer.
     */
    val bridgeLazy: Lazy<IntentSession> = lazy(ServiceProvider(0))
    val bridge get() = bridgeLazy.value
    var service : CallbackLambda? = null


    /**
     * Suspends until the ResultBinder handed to the registrar resumes the continuation; if the
     * registrar throws instead, the caller receives that exception.
     */
    suspend fun awaitInterface(registrar: (ResultBinder) -> Unit): Any? {
        return suspendCancellableCoroutine { continuation ->
            try {
                registrar(ResultBinder(continuation))
            } catch (e: Exception) {
                Log.d("[coretrace]", "awaitIResultInterface $e")
                // The isActive check keeps a continuation that was already resumed or cancelled
                // from being resumed a second time.
                if (continuation.isActive) continuation.resumeWithException(e)
            }
        }
    }

    // Runs the block in its own scope and captures any failure in the result.
    private suspend fun guard(block: suspend CoroutineScope.() -> Any?): Result<Any?> {
        return try {
            // coroutineScope waits for every child of block, and a failure in any child reaches
            // the catch below.
            Result.success(coroutineScope(block))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * A failure and a genuine zero both come back as 0L, so callers cannot tell them apart.
     */
    suspend fun pollCounter(): Long = guard {
        ResultChecker(bridge).check()
    }.getOrNull().let { if (it is Long) it else 0L }

    /**
     * Mode 1 sends ResultChecker down its PollingTask branch instead of ServiceControlLambda.
     */
    suspend fun pollSecondaryCounter(): Long = guard {
        ResultChecker(bridge, 1).check()
    }.getOrNull().let { if (it is Long) it else 0L }

    suspend fun collectItems(s: String, k: ItemHandler): Result<Any?> {
        // Each call builds a fresh list for the collector to fill, so results from separate calls
        // never mix.
        val list = mutableListOf<Any>()
        return guard {
            ItemCollector(bridge, s, list, k).collect()
        }
    }

    suspend fun runWithCallbacks(
        s: String, s1: String, k: app.service.ServiceProvider, l: BinderLookup
    ): Result<Any?> {
        val list = mutableListOf<Any>()
        return guard {
            CallbackRegistrar(bridge, s, s1, list, l, k).register()
        }
    }

    suspend fun applyFlag(flag: Boolean): Result<Any?> = guard {
        AwaitVpnBinder(bridge, flag).getInterface()
    }

    suspend fun collectMap(handler: MapHandler): Result<Any?> {
        val map = HashMap<Any, Any>()
        return guard {
            MapDrain(bridge, handler, map).drain()
        }
    }

    /**
     * If startup throws or yields a non-Long, the caller gets 0L.
     */
    suspend fun startService(options: VpnOptions, timeout: Long): Long = guard {
        ServiceStartCoroutine(bridge, options, timeout).invoke()
    }.getOrNull().let { if (it is Long) it else 0L }

    suspend fun updateNotification(params: NotificationParams): Result<Any?> {
        return guard { LaunchCoroutine(bridge, params).invoke() }
    }


}
