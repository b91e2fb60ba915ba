package app.fetch

import app.ipc.RemoteInterface
import app.service.CallbackStub

/** A core action: the request goes to the core, its answer comes back in chunks to the callback. */
class StringFetch(
    private val query: String?,
    private val chunks: ArrayList<Any?>,
    private val callback: Function1<*, *>?,
    completion: Any?,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(remote: Any?): Any? {
        (remote as RemoteInterface).registerCallback(query, CallbackStub(chunks, callback, 0))
        return true
    }
}
