/*
 * Takes the first pair from the session's pending flow. A null first element means failure, and
 * the second element becomes the exception message. Otherwise the first element is handed to a
 * mode-specific task on the IO dispatcher. A null result from that task throws with the same
 * message.
 */
package app.service

import app.codec.TypedHolder
import app.session.IntentSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ResultChecker(private val bridge: IntentSession, private val mode: Int = 0) {
    suspend fun check(): Any? {
        // Suspends until the flow emits once, then cancels the collection.
        val rx = TypedHolder(bridge.pending, 1).first()
        val first = rx.first
        if (first == null) {
            throw Exception(rx.second as String)
        } else {
            return withContext(Dispatchers.IO) {
                if (mode == 1) {
                    PollingTask(0, first).run()
                } else {
                    ServiceControlLambda(first, mode).run()
                }
            } ?: throw Exception(rx.second as String)

        }
    }
}
