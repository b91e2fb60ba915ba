package com.mivario.clash.core

/** The proxy core, a native library (libcore) loaded in the service process. */
class Core {
    companion object {
        init {
            System.loadLibrary("core")
        }

        /** Hands the core its setup; [callback] gets its answer. */
        fun startCore(params: String, homeDir: String, callback: (String) -> Unit) =
            nativeStartCore(params, homeDir, asInvokeInterface(callback))

        /** Asks the core one action (a JSON request); [callback] gets its answer. */
        fun invokeAction(request: String, callback: (String) -> Unit) =
            nativeInvokeAction(request, asInvokeInterface(callback))

        fun setEventListener(listener: ((String) -> Unit)?) = nativeSetEventListener(listener?.let { asInvokeInterface(it) })

        fun suspended(suspended: Boolean) = nativeSuspend(suspended)

        /** Gives the core the TUN's fd; false when it cannot take it. */
        fun startTun(fd: Int, dns: String, tun: TunInterface): Boolean = nativeStartTun(fd, dns, tun)

        fun stopTun() = nativeStopTun()

        private fun asInvokeInterface(callback: (String) -> Unit) = object : InvokeInterface {
            override fun onResult(result: String) = callback(result)
        }

        private external fun nativeStartCore(params: String, homeDir: String, callback: InvokeInterface)

        private external fun nativeInvokeAction(request: String, callback: InvokeInterface)

        private external fun nativeSetEventListener(listener: InvokeInterface?)

        private external fun nativeSuspend(suspended: Boolean)

        private external fun nativeStartTun(fd: Int, dns: String, tun: TunInterface): Boolean

        private external fun nativeStopTun()
    }
}
