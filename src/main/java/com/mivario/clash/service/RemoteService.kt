package com.mivario.clash.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.ipc.RemoteInterfaceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The service process's entry (`:remote`): binds as [RemoteInterfaceImpl]; its jobs run in this scope. */
class RemoteService : Service(), CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default) {
    private val binder by lazy { RemoteInterfaceImpl(this) }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
