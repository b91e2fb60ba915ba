/*
 * Zero-argument factory whose body is chosen by type. The bodies build the remote service client,
 * run ServiceActions.handle, draw a random integer, create ib.z_2 or zc.h_2 instances, or return a
 * serializer array. Case 0 connects RemoteService to CoreBridge.handleServiceDisconnected for
 * disconnects and to BinderLookup(0) for turning a binder into a remote interface.
 */
package app.service;

import com.mivario.clash.service.RemoteService;

import java.util.ArrayList;
import java.util.Collection;

import r5.c2_2;

// The type selects which of several factory bodies this instance runs.
public final class ServiceProvider implements ac.a_2 {
    public final int type;

    /**
     * The source argument is not kept; this constructor selects the default branch through type 9.
     */
    public ServiceProvider(zc.m_2 source) {
        this.type = 9;
    }

    @Override
    public final Object c() {
        int i = this.type;
        ob.m_2 unit = ob.m_2.a;
        switch (i) {
            case 0:
                return new app.session.RemoteServiceClient(c2_2.f(bc.t_2.a(RemoteService.class)), new ServiceFunctionReference(1, CoreBridge.INSTANCE, CoreBridge.class, "handleServiceDisconnected", "handleServiceDisconnected(Ljava/lang/String;)V", 0, 0, 0), new BinderLookup(0));
            case 1:
                ServiceActions.handle();
                return unit;
            case 2:
                ServiceActions.handle();
                return unit;
            case 3:
                // Random value in [65536, 2147483648).
                return Integer.valueOf(ec.d_2.X.a().nextInt(2147418112) + 65536);
            case 4:
                return new ib.z_2(0);
            case 5:
                return new ib.z_2(2);
            case 6:
                return new ib.z_2(1);
            case 7:
                return new ib.z_2(3);
            case 8:
                return new zc.h_2(z8.w_2.a);
            default:
                // The list starts empty, so collection becomes null and the method returns
                // zc.k_2.a.
                Collection collection = new ArrayList(0);
                if (collection.isEmpty()) {
                    collection = null;
                }
                if (collection != null) {
                    xc.c_2[] serializers = (xc.c_2[]) collection.toArray(new xc.c_2[0]);
                    if (serializers != null) {
                        return serializers;
                    }
                }
                return zc.k_2.a;
        }
    }

    public ServiceProvider(int type) {
        this.type = type;
    }
}
