/*
 * Stores the ServiceWorkerController returned by g_2.g(), calling it again only when the first
 * result is null, then builds c from it through g_2.i; b stays null.
 */
package a3;

import android.webkit.ServiceWorkerController;

import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;

public final class y_2 extends z2.j_2 {
    public ServiceWorkerController a;
    public final ServiceWorkerControllerBoundaryInterface b;
    public final z_2 c;

    public y_2() {
        i0_2.h.getClass();
        ServiceWorkerController controller = a = g_2.g();
        b = null;
        if (controller == null) {
            a = g_2.g();
        }
        this.c = g_2.i(a);
    }
}
