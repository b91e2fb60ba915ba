/*
 * Turns screen-off and screen-on broadcasts into Core.suspended calls for as long as the module is
 * started on its service.
 */
package app.flow

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.mivario.clash.core.Core

/** Screen off suspends the core, screen on resumes it. */
class EventModule(private val service: Service) : ServiceModule {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> Core.suspended(true)
                Intent.ACTION_SCREEN_ON -> Core.suspended(false)
            }
        }
    }

    override fun start() {
        // One filter holds both actions, so a single registration covers them.
        service.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF).apply { addAction(Intent.ACTION_SCREEN_ON) })
    }

    override fun stop() {
        // Android throws if this receiver is not registered, so stop must follow start.
        service.unregisterReceiver(receiver)
    }
}
