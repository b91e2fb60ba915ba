/*
 * Binder carrying a VpnService reference, so holders of this binder reach the service object
 * directly.
 */
package app.ipc;

import android.os.Binder;

import com.mivario.clash.service.VpnService;

public final class VpnServiceBinder extends Binder {
    public final VpnService service;

    public VpnServiceBinder(VpnService vpnService) {
        this.service = vpnService;
    }
}
