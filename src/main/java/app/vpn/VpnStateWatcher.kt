package app.vpn

/** Told to read the VPN state again after something that can change it was answered. */
fun interface VpnStateWatcher {
    fun refresh()
}
