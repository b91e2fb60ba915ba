package app.fetch

import app.ipc.RemoteInterface
import app.service.CallbackBinder

/** A core action: the request goes to the core, its answer comes back in chunks to the callback. */
class StringFetch(
    private val request: String?,
    private val chunks: ArrayList<Any?>,
    private val callback: Function1<Any?, *>?,
    completion: Any?,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(remote: Any?): Any? {
        // The joined chunks are UTF-8 text; the callback gets the text.
        val decode = { bytes: Any? -> callback?.invoke(String(bytes as ByteArray)); Unit }
        (remote as RemoteInterface).registerCallback(request, CallbackBinder(chunks, decode, 0))
        return true
    }
}
