/*
 * Wraps three kinds of suspending work behind one invoke, chosen by which constructor built it: a
 * remote call through a session, an event sent to Flutter, or a block run on an entry list. Each
 * public constructor fixes the kind and fills only the fields its branch reads, leaving the rest
 * null.
 */
package app.service

import app.plugin.EventPlugin
import app.session.IntentSession
import app.state.EntryList
import app.state.StateLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class FlutterEventCoroutine private constructor(
    // 0: remote call through the session, 1: event to Flutter, 2: locked block
    private val kind: Int,
    private val target: Any?,
    private val method: String?,
    private val data: ArrayList<Any?>?,
    private val registrar: ((Any?) -> Unit)?,
) {

    constructor(
        session: IntentSession,
        method: String,
        data: ArrayList<Any?>,
        registrar: (Any?) -> Unit,
    ) : this(0, session, method, data, registrar)

    constructor(
        plugin: EventPlugin,
        method: String,
    ) : this(1, plugin, method, null, null)

    constructor(
        block: suspend (EntryList) -> Any?,
        data: ArrayList<Any?>,
    ) : this(2, block, null, data, null)

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val session = target as IntentSession
                // The first emitted state is treated as a Pair of remote handle and error message.
                val state = n8.c_2(session.serviceState, 1).first() as Pair<*, *>
                val remote = state.first
                if (remote != null) {
                    val result = withContext(
                        Dispatchers.Default,
                        RemoteInvocation(remote, method, data, registrar),
                    )
                    if (result != null) {
                        return result
                    }
                }
                // Thrown when no remote exists or the call returns null.
                throw Exception(state.second as String?)
            }
            1 -> {
                val plugin = target as EventPlugin
                // The plugin's semaphore limits how many event calls reach the method channel at
                // once.
                plugin.semaphore.withPermit {
                    plugin.flutterMethodChannel.invokeMethod("event", method, null)
                }
                Unit
            }
            else -> {
                // The shared StateLock mutex serializes these blocks; the block's own return value
                // is discarded and Unit is returned.
                StateLock.mutex.withLock {
                    (target as suspend (EntryList) -> Any?)(EntryList(data))
                }
                Unit
            }
        }
    }
}
