/*
 * Performs one remote method call for a session on the Default dispatcher, returning the request's
 * non-null result or throwing.
 */
package app.service

import app.session.IntentSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ExecuteMethodCoroutine(
    private val session: IntentSession,
    private val method: String,
    private val params: String,
    private val data: ArrayList<Any?>,
    private val registrar: (Any?) -> Unit,
    private val result: () -> Unit,
) {

    suspend operator fun invoke(): Any {
        val state = n8.c_2(session.serviceState, 1).first() as Pair<*, *>
        val remote = state.first
        if (remote != null) {
            val value = withContext(
                Dispatchers.Default,
                RemoteRequest(remote, method, params, data, registrar, result),
            )
            if (value != null) {
                return value
            }
        }
        // Reached when the state has no remote or the request returns null; the state's second
        // element, possibly null, becomes the exception message.
        throw Exception(state.second as String?)
    }
}
