package app.state

/** Which apps the VPN carries: all of them, only the selected ones, or all but the selected ones. */
enum class RequestMode {
    ALL,
    ACCEPT_SELECTED,
    REJECT_SELECTED,
}
