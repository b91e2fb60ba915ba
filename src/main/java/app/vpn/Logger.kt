package app.vpn

import android.util.Log

/** The service process's log switch, set by the app over IPC. */
object Logger {
    @JvmStatic
    @Volatile
    var enabled = false

    @JvmStatic
    fun d(message: String) {
        if (enabled) Log.d("[acmevpn]", message)
    }
}
