package app.ipc;

import android.content.Intent;

import com.mivario.clash.service.models.NotificationParams;
import com.mivario.clash.service.models.VpnOptions;

import app.vpn.ServiceBinding;

/**
 * Process-wide state kept in static fields, so every caller in the process shares one copy.
 */
public abstract class ServiceState {
    public static ServiceBinding lastState;
    public static Intent pendingIntent;
    public static long startTime;
    public static VpnOptions vpnOptions;

    public static final bc.c_2 lock = new bc.c_2();

    /**
     * Starts with a NotificationParams built from its default arguments.
     */
    public static final wb.e0_2 notificationParams = wb.f0_2.a(new NotificationParams(null, null, false, 7, null));
}
