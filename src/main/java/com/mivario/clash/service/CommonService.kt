/*
 * Keeps the service process in the foreground without a TUN. Creation fills a ModuleHost and
 * destruction closes it. The first start command stamps ServiceState.startTime, which reads back
 * as the service's uptime until destruction resets it to 0.
 */
package com.mivario.clash.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.flow.ModuleHost
import app.ipc.CommonServiceBinder
import app.ipc.ServiceAction
import app.ipc.ServiceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** The service's life without a TUN (options.enable false): notification, network, screen. */
class CommonService : Service(), CoroutineScope by MainScope() {
    private val modules = ModuleHost()

    override fun onCreate() {
        super.onCreate()
        ServiceAction(this, 0).invoke(modules)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the first start stamps the time, so repeated start commands keep the original
        // uptime.
        if (ServiceState.startTime == 0L) ServiceState.startTime = System.currentTimeMillis()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = CommonServiceBinder(this)

    override fun onDestroy() {
        modules.close()
        ServiceState.startTime = 0
        cancel()
        super.onDestroy()
    }
}
