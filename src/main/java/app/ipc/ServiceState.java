/*
 * Process-wide holder of the service's shared state in static fields. The mutex starts unlocked,
 * and the notification flow starts with a default NotificationParams, so collectors always get a
 * value.
 */
package app.ipc;

import android.content.Intent;

import com.mivario.clash.service.models.NotificationParams;
import com.mivario.clash.service.models.VpnOptions;

import app.vpn.ServiceBinding;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public abstract class ServiceState {
    public static ServiceBinding lastState;
    public static Intent pendingIntent;
    public static long startTime;
    public static VpnOptions vpnOptions;

    public static final Mutex lock = MutexKt.Mutex(false);

    public static final MutableStateFlow<NotificationParams> notificationParams = StateFlowKt.MutableStateFlow(new NotificationParams());
}
