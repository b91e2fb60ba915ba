/*
 * Name, pid and uid of one running process, as CoreProcessRestart matches them.
 */
package app.vpn

data class ProcessInfo(val name: String?, val pid: Int, val uid: Int)
