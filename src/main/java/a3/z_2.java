/*
 * Lazily turns the boundary object b into a platform ServiceWorkerWebSettings: the first call to
 * a() converts b's invocation handler through the converter in j0_2.a and caches the result in a,
 * and later calls return the cache.
 */
package a3;

import android.webkit.ServiceWorkerWebSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.ServiceWorkerWebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class z_2 {
    public ServiceWorkerWebSettings a;
    public ServiceWorkerWebSettingsBoundaryInterface b;

    public final ServiceWorkerWebSettings a() {
        if (this.a == null) {
            m0_2 provider = j0_2.a;
            // Throws IllegalArgumentException when b is not a proxy instance.
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(this.b);
            this.a = (ServiceWorkerWebSettings) ((WebkitToCompatConverterBoundaryInterface) provider.b)
                    .convertServiceWorkerSettings(invocationHandler);
        }
        return this.a;
    }
}
