package app.ipc

/** Kind 4 reads the service's start time (0 while stopped). */
class UptimeAction(arity: Int, completion: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(remote: Any?): Any? = (remote as RemoteInterface).uptime
}
