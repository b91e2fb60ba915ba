/*
 * Splits a string payload into chunks and sends them one at a time, suspending on each until the
 * continuation passed to AckInterfaceStub is resumed. SetupUploadContinuation wraps either upload
 * as a suspend function of a CoroutineScope, so callers launch it directly; the scope argument is
 * ignored.
 */
package app.ipc

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import util.ChunkSplitter
import java.util.UUID

internal suspend fun CallbackInterface.setupUpload(
    payload: String?,
    done: VoidInterface,
) {
    runCatching {
        val value = payload.orEmpty()
        // A null or empty payload still signals done, without sending any message.
        if (value.isEmpty()) {
            done.onDone()
            return
        }
        val chunks = ChunkSplitter.split(value)
        // The last flag is true only for the final chunk, so a single chunk is both first and
        // last.
        chunks.forEachIndexed { index, chunk ->
            suspendCancellableCoroutine<Unit> { cont ->
                sendMessage(chunk, index == chunks.lastIndex, AckInterfaceStub(cont, 1))
            }
        }
        // Reached only after every chunk has resumed; a failure skips done and is only logged.
        done.onDone()
    }.onFailure { throwable ->
        Log.d(
            "[sampleapp]",
            "Remote quick setup callback failed: ${throwable.javaClass.simpleName}: ${throwable.message}",
        )
    }
}

internal suspend fun EventInterface.uploadEvent(
    payload: String?,
) {
    runCatching {
        // One id per call ties all chunks of this payload together.
        val id = UUID.randomUUID().toString()
        val chunks = payload?.let { ChunkSplitter.split(it) }.orEmpty()
        chunks.forEachIndexed { index, chunk ->
            suspendCancellableCoroutine<Unit> { cont ->
                sendEvent(id, chunk, index == chunks.lastIndex, AckInterfaceStub(cont, 2))
            }
        }
    }
}

/**
 * What the Java callers construct and launch: the start-core upload (payload, done, callback) or
 * the event upload (payload, listener). The trailing argument was the old continuation; unused.
 */
class SetupUploadContinuation private constructor(
    private val block: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    constructor(payload: String?, done: VoidInterface, callback: CallbackInterface, unused: Any?) :
        this({ callback.setupUpload(payload, done) })

    constructor(payload: String?, listener: EventInterface, unused: Any?) :
        this({ listener.uploadEvent(payload) })

    override suspend fun invoke(scope: CoroutineScope) = block()
}
