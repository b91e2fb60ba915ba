package com.mivario.clash.core

/** What the core's TUN asks of the VPN service: protect its sockets, name a connection's owner. */
interface TunInterface {
    fun protect(fd: Int): Boolean

    fun resolverProcess(protocol: Int, source: String, target: String, uid: Int): String
}
