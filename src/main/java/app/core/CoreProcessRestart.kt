package app.core

import android.os.Process
import app.vpn.ProcessInfo

/** Ends the core's process, found by name and uid among the running ones; binding again brings it back. */
class CoreProcessRestart(
    private val processName: String,
    private val uid: Int,
    private val callerPid: Int,
    private val processes: Function0<*>,
) {
    fun run(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val running = processes.invoke() as List<ProcessInfo>? ?: return false
        for (process in running) {
            if (process.name == processName && process.uid == uid && process.pid != callerPid) {
                Process.killProcess(process.pid)
            }
        }
        return true
    }
}
