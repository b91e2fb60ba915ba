/*
 * Hands out increasing request codes starting at 1 and maps each code to its callback.
 */
package permissions

/** Pending permission requests by request code; each is answered once. */
class RequestRegistry {
    private val pending = HashMap<Int, (Boolean) -> Any?>()
    private var nextCode = 1

    @Synchronized
    fun register(callback: Function1<*, *>): Int {
        val code = nextCode++
        @Suppress("UNCHECKED_CAST")
        pending[code] = callback as (Boolean) -> Any?
        return code
    }

    fun complete(code: Int, granted: Boolean) {
        // Removing the entry under the lock makes a repeated or unknown code do nothing. The
        // callback runs after the lock is released.
        val callback = synchronized(this) { pending.remove(code) } ?: return
        callback(granted)
    }
}
