package app.ipc;

import a0.p0_2;
import a0.s0_2;

import android.util.Log;
import android.util.Size;

import app.flow.EventModule;
import app.flow.ModuleHost;
import app.flow.NetworkModule;
import app.flow.StatusModule;
import app.plugin.MessagePlugin;
import app.plugin.MessageTask;
import app.plugin.VpnToggleTask;
import app.state.AppScope;
import app.vpn.VpnStateWatcher;
import app.vpn.VpnToggle;

import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.VpnService;

import g0.e1_2;
import g0.f1_2;
import g0.r2_2;

import j5.j3_2;

/**
 * One-argument callback whose behaviour is chosen by kind. The target must be of the type that
 * kind casts it to, or g throws a ClassCastException when it runs.
 */
public final class ServiceAction implements ib.l_2 {
    public final int kind;

    public final Object target;

    /**
     * This constructor always gives kind 2. The owner argument is not stored.
     */
    public ServiceAction(bc.c_2 lock, bc.b_2 owner) {
        this.kind = 2;
        this.target = lock;
    }

    public ServiceAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object g(Object p) {
        wa.m_2 unit = wa.m_2.a;
        Object obj = this.target;
        // Every branch returns the shared unit value except kinds 4, 5, 6, 8 and 10, which return
        // a computed result.
        switch (this.kind) {
            case 0:
                CommonService commonService = (CommonService) obj;
                ModuleHost host = (ModuleHost) p;
                int initToken = CommonService.initToken;
                // Both service kinds install the same three modules in the same order: network,
                // then status, then event.
                host.install(new NetworkModule(commonService));
                host.install(new StatusModule(commonService));
                host.install(new EventModule(commonService));
                return unit;
            case 1:
                VpnService vpnService = (VpnService) obj;
                ModuleHost vpnHost = (ModuleHost) p;
                int vpnInitToken = VpnService.initToken;
                vpnHost.install(new NetworkModule(vpnService));
                vpnHost.install(new StatusModule(vpnService));
                vpnHost.install(new EventModule(vpnService));
                return unit;
            case 2:
                bc.c_2 lock = (bc.c_2) obj;
                Throwable error = (Throwable) p;
                // The error itself is ignored, so f is called with null whatever the failure was.
                lock.f(null);
                return unit;
            case 3:
                h0.f_2 controller = (h0.f_2) obj;
                controller.n.getClass();
                controller.l(p);
                return unit;
            case 4:
                h8.g0_2 sessionSource = (h8.g0_2) obj;
                s1.b_2 ex = (s1.b_2) p;
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex);
                // Corrupt stored session data is logged as a warning and replaced with a fresh
                // value rather than rethrown.
                return new h8.f0_2(sessionSource.a.a(null), null, null);
            case 5:
                hc.m_2 descriptor = (hc.m_2) obj;
                int intValue = (Integer) p;
                // For index 2 this gives e[2], then ": ", then the b() of element 2. An index
                // outside e throws ArrayIndexOutOfBoundsException.
                return descriptor.e[intValue] + ": " + descriptor.j(intValue).b();
            case 6:
                e.e_2 provider = (e.e_2) obj;
                return provider.a();
            case 7:
                t9.m_2 scanner = (t9.m_2) obj;
                int rotation = (Integer) p;
                s0_2 useCase = scanner.n;
                // Without a use case there is nothing to rotate, and the call does nothing.
                if (useCase != null) {
                    int current = ((f1_2) useCase.g).z(-1);
                    // Returning early when the rotation is already applied avoids rebuilding the
                    // config.
                    if (current != -1 && current == rotation) {
                        return unit;
                    }
                    r2_2 builder = useCase.k(useCase.e);
                    p0_2 configHolder = (p0_2) builder;
                    f1_2 config = (f1_2) configHolder.d();
                    int previous = config.z(-1);
                    // A value of -1 means no rotation has been set yet.
                    if (previous == -1 || previous != rotation) {
                        ((e1_2) builder).a(rotation);
                    }
                    // A quarter turn swaps the width and height of the target resolution.
                    if (previous != -1 && rotation != -1 && previous != rotation) {
                        int previousDegrees = j3_2.b(previous);
                        int newDegrees = j3_2.b(rotation);
                        // If the degrees are 0 and 90, then |90 - 0| % 180 = 90 and the sizes
                        // swap. If they are 90 and 270, the result is 0 and there is no swap.
                        if (Math.abs(newDegrees - previousDegrees) % 180 == 90) {
                            Size size = (Size) config.i(f1_2.p, null);
                            if (size != null) {
                                ((e1_2) builder).b(new Size(size.getHeight(), size.getWidth()));
                            }
                        }
                    }
                    // The edited config must be stored in e before g is recomputed, because both
                    // branches read e.
                    useCase.e = configHolder.d();
                    g0.e0_2 camera = useCase.c();
                    // With no camera attached, g simply takes the stored config unchanged.
                    if (camera == null) {
                        useCase.g = useCase.e;
                    } else {
                        useCase.g = useCase.m(camera.l(), useCase.d, useCase.i);
                    }
                    // F runs whichever branch set g.
                    useCase.F();
                }
                return unit;
            case 8:
                a0.c0_2 owner = (a0.c0_2) obj;
                Void value = (Void) p;
                return owner.m;
            case 9:
                RemoteInterface remoteInterface = (RemoteInterface) obj;
                ResultInterface result = (ResultInterface) p;
                remoteInterface.requestResult(result);
                return unit;
            case 10:
                xa.c_2 collection = (xa.c_2) obj;
                // A collection that contains itself prints a placeholder instead of recursing
                // forever.
                if (p == collection) {
                    return "(this Collection)";
                }
                return String.valueOf(p);
            case 11:
                VpnToggle vpnToggle = (VpnToggle) obj;
                boolean booleanValue = ((Boolean) p).booleanValue();
                // The toggle runs as a coroutine in the app scope, not on the calling thread.
                tb.v_2.k(AppScope.INSTANCE, null, null, new VpnToggleTask(vpnToggle, booleanValue, null), 3);
                return unit;
            case 12:
                VpnStateWatcher watcher = (VpnStateWatcher) obj;
                ((Boolean) p).booleanValue();
                watcher.refresh();
                return unit;
            default:
                MessagePlugin plugin = (MessagePlugin) obj;
                String requestId = (String) p;
                ac.f_2 dispatcher = tb.e0_2.a;
                // Every kind not listed above, 13 included, lands here.
                tb.v_2.k(plugin, yb.o_2.a, null, new MessageTask(plugin, requestId, null), 2);
                return unit;
        }
    }
}
