/*
 * Collects notification parameters on the main thread while started and rebuilds one shared
 * notification for each update. It calls startForeground again under the same id, so the shown
 * notification is replaced. Stop cancels the collection and removes the notification.
 */
package app.flow

import android.app.Notification
import android.app.Service
import app.ipc.ServiceState
import app.service2.DependencyFactory
import core.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Keeps the service in the foreground with a notification that follows ServiceState.notificationParams. */
class StatusModule(private val service: Service) : ServiceModule {
    private var job: Job? = null

    /**
     * Created on the first update and then reused, so a null title keeps whatever title was set
     * before.
     */
    private val builder by lazy { DependencyFactory(NotificationHelper(service), 6).invoke() as Notification.Builder }

    override fun start() {
        job = (service as CoroutineScope).launch(Dispatchers.Main.immediate) {
            ServiceState.notificationParams.collect { params ->
                params.title?.let { builder.setContentTitle(it) }
                builder.setContentText(params.content)
                service.startForeground(NOTIFICATION_ID, builder.build())
            }
        }
    }

    override fun stop() {
        job?.cancel()
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    companion object {
        const val NOTIFICATION_ID = 1
    }
}
