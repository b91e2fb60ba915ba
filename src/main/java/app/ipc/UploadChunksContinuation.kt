package app.ipc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import util.ChunkSplitter

internal suspend fun CallbackInterface.uploadChunks(
    payload: String?,
) {
    // Failures end the loop and are not rethrown.
    runCatching {
        // A null payload yields no chunks and sends nothing.
        val chunks = payload?.let { ChunkSplitter.split(it) }.orEmpty()
        // Each chunk waits for the remote side to acknowledge it before the next is sent.
        chunks.forEachIndexed { index, chunk ->
            suspendCancellableCoroutine<Unit> { cont ->
                sendMessage(chunk, index == chunks.lastIndex, AckInterfaceStub(cont, 0))
            }
        }
    }
}

/** What the Java callers construct and launch; the trailing argument was the old continuation. */
class UploadChunksContinuation(
    private val payload: String?,
    private val callback: CallbackInterface,
    unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = callback.uploadChunks(payload)
}
