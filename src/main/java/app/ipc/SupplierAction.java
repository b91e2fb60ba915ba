package app.ipc;

import android.app.ActivityManager;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;

import androidx.lifecycle.o0_2;
import androidx.lifecycle.y0;

import app.flow.NetworkModule;
import app.plugin.PackageMatcher;
import app.vpn.ProcessInfo;

import com.mivario.clash.service.VpnService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Zero-argument supplier. Kind chooses what a() returns and which type target must be.
 */
public final class SupplierAction implements ib.a_2 {
    public final int kind;

    public final Object target;

    public SupplierAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object a() {
        // Checked exceptions leave a() unchanged through rethrow rather than wrapped.
        try {
            String requirement;
            switch (this.kind) {
                case 0:
                    VpnService vpnService = (VpnService) this.target;
                    int initToken = VpnService.initToken;
                    Object systemService = vpnService.getSystemService(ConnectivityManager.class);
                    // getSystemService can return null, and the cast passes that null through.
                    return (ConnectivityManager) systemService;
                case 1:
                    return o0_2.e((y0) this.target);
                case 2:
                    Object networkService = ((NetworkModule) this.target).context.getSystemService(ConnectivityManager.class);
                    return (ConnectivityManager) networkService;
                case 3:
                    return new c.u_2((c.w_2) this.target);
                case 4:
                    // Each call gives a new random UUID string, 36 characters long including
                    // hyphens.
                    UUID uuid = UUID.randomUUID();
                    String string = uuid.toString();
                    return string;
                case 5:
                    ((i8.a_2) this.target).a.await();
                    return wa.m_2.a;
                case 6:
                    n2.f_2 owner = (n2.f_2) this.target;
                    owner.getLifecycle().a(new n2.a_2(owner, 0));
                    return wa.m_2.a;
                case 7:
                    Object cameraService = ((t9.r_2) this.target).U.getSystemService("camera");
                    return (CameraManager) cameraService;
                case 8:
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) this.target).getRunningAppProcesses();
                    // A null process list is returned as null, not as an empty list.
                    if (runningAppProcesses != null) {
                        List<ActivityManager.RunningAppProcessInfo> list = runningAppProcesses;
                        ArrayList arrayList = new ArrayList(xa.j_2.d(list, 10));
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo info = iterator.next();
                            int pid = info.pid;
                            int uid = info.uid;
                            String processName = info.processName;
                            // The ProcessInfo argument order is name, pid, uid.
                            arrayList.add(new ProcessInfo(processName, pid, uid));
                        }
                        return arrayList;
                    }
                    return null;
                default:
                    // Builds a pattern that matches anything starting with one of the prefixes.
                    List<String> prefixes = ((PackageMatcher) this.target).prefixes;
                    // Prefixes are joined with "|", and each "." in the joined text is escaped
                    // with a backslash.
                    String joined = xa.h_2.k(prefixes, "|", null, null, null, 62);
                    String escaped = rb.n_2.b(joined, ".", "\\.");
                    requirement = t.f_2.C("(", escaped, ").*");
                    return new rb.e_2(requirement);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions, such as an interrupted await, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
