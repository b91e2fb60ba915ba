/*
 * Lazy factory whose invoke picks a result by caseIndex, casting payload to what that case needs.
 * Cases 4 and 5 fetch a ConnectivityManager from a VpnService or from a ConnectivityHelper's
 * context, and case 6 prepares a foreground notification builder.
 */
package app.service2;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.mivario.clash.service.VpnService;
import com.yesha.net.R;

import common.Components;

import core.ConnectivityHelper;
import core.NotificationHelper;

import kotlin.jvm.functions.Function0;

import util.Extensions;

public final class DependencyFactory implements Function0 {
    public final int caseIndex;
    public final Object payload;

    public DependencyFactory(Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            int index = caseIndex;
            Object p = payload;
            // Each case computes a different lazily requested value from the payload.
            switch (index) {
                case 4:
                    Context service = (VpnService) p;
                    return service.getSystemService(ConnectivityManager.class);
                case 5:
                    return ((ConnectivityHelper) p).context.getSystemService(ConnectivityManager.class);
                case 6:
                    NotificationHelper helper = (NotificationHelper) p;
                    Intent intent = new Intent().setComponent(Components.targetComponent);
                    intent.getClass();
                    // Uses a fixed channel id and title; the content intent targets
                    // Components.targetComponent.
                    Notification.Builder builder = new Notification.Builder(helper.context, "yeshayun");
                    builder.setSmallIcon(R.drawable.ic_yeshayun_status);
                    builder.setContentTitle("novalink");
                    builder.setContentIntent(Extensions.toPendingIntent(helper.context, intent));
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    builder.setCategory(Notification.CATEGORY_SERVICE);
                    builder.setOngoing(true);
                    // The immediate foreground behaviour exists only from Android 12 (API 31), so
                    // older devices keep the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                    }

                    builder.setShowWhen(true);
                    builder.setOnlyAlertOnce(true);
                    // Returned unbuilt, so the caller calls build.
                    return builder;
                default:
                    throw new IllegalStateException("case " + index);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // T is erased, so the cast checks nothing and the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) ex;
    }

}
