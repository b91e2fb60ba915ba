package app.service2;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.lifecycle.o0_2;
import androidx.lifecycle.y0;

import c.t_2;
import c.v_2;

import com.mivario.clash.service.VpnService;
import com.yesha.net.R;

import common.Components;

import core.ConnectivityHelper;
import core.NotificationHelper;

import e4.h_2;

import java.util.UUID;

import jc.n_2;

import la.q_2;

import ob.m_2;

import util.Extensions;

import z8.b1_2;

import ac.a_2;

public final class DependencyFactory implements a_2 {
    public final int caseIndex;
    public final Object payload;

    public DependencyFactory(Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.payload = payload;
    }

    @Override
    public final Object c() {
        try {
            int index = caseIndex;
            m_2 u =  m_2.a;
            Object p = payload;
            // Each case computes a different lazily requested value from the payload.
            switch (index) {
                case 0:
                    ((Dependency) p).latch.await();
                    return u;
                case 1:
                    return o0_2.e((y0) p);
                case 2:
                    v_2 a = (v_2) p;
                    return new t_2(a);
                case 3:
                    h_2 c = (h_2) p;
                    return new jc.e_2(t.f_2.D("(", n_2.b(pb.h_2.k(c.j0, "|", null, null, null, 62), ".", "\\."), ").*"));
                case 4:
                    Context v = (VpnService) p;
                    int i = VpnService.state;
                    Object systemService = v.getSystemService(ConnectivityManager.class);

                    return (ConnectivityManager) systemService;
                case 5:
                    Object systemService1 = ((ConnectivityHelper) p).context.getSystemService(ConnectivityManager.class);

                    return (ConnectivityManager) systemService1;
                case 6:
                    NotificationHelper bp = (NotificationHelper) p;
                    Intent intent = new Intent().setComponent(Components.targetComponent);
                    intent.getClass();
                    a1.h_2 builder = new a1.h_2(bp.context, "yeshayun");
                    builder.q.icon = R.drawable.ic_yeshayun_status;
                    builder.e = a1.h_2.b("novalink");
                    builder.g = Extensions.toPendingIntent(intent);
                    builder.h = 1;
                    builder.l = "service";
                    builder.c(2);
                    if (Build.VERSION.SDK_INT >= 31) {
                        builder.o = 1;
                    }

                    builder.i_2 = true;
                    builder.c(8);
                    return builder;
                case 7:
                    q_2 d = (q_2) p;
                    Object systemService2 = d.X.getSystemService("camera");
                    systemService2.getClass();

                    return (CameraManager) systemService2;
                case 8:
                    s2.f_2 f = (s2.f_2) p;
                    f.getLifecycle().a(new s2.a_2(f, 0));
                    return u;
                default:
                    ((b1_2) p).getClass();
                    UUID randomUUID = UUID.randomUUID();
                    randomUUID.getClass();
                    String uuid = randomUUID.toString();
                    uuid.getClass();
                    return uuid;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

}
