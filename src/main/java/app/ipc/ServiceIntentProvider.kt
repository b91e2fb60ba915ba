/*
 * Producer body for a flow of binders. It binds the intent, sends each connected binder, and sends
 * null on disconnect. It closes the channel with an error when the binding dies or yields no
 * binder, and it unbinds once the channel closes.
 */
package app.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Binds the service with the given flags; sends its binder, or null when it disconnects. */
class ServiceIntentProvider(
    private val context: Context,
    private val intent: Intent,
    private val flags: Int,
) : suspend (ProducerScope<IBinder?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<IBinder?>) {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // trySend does not suspend, which a plain connection callback requires; a send the
                // channel refuses is not retried.
                scope.trySend(service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                scope.trySend(null)
            }

            override fun onBindingDied(name: ComponentName?) {
                scope.close(Exception("Service binding died"))
            }

            override fun onNullBinding(name: ComponentName?) {
                scope.close(Exception("Service returned no binder"))
            }
        }
        // A false return means no connection was made, so there is nothing to unbind and the flow
        // fails at once.
        if (!context.bindService(intent, connection, flags)) {
            throw Exception("Service cannot be bound")
        }
        scope.awaitClose { context.unbindService(connection) }
    }
}
