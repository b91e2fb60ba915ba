package app.vpn

/** A service connection that is opened and closed by the caller. */
interface ServiceSession {
    suspend fun open(): Any?

    suspend fun close(): Any?
}
