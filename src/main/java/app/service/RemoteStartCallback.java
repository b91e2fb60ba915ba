/*
 * Function that, when given a ResultInterface, asks the remote interface to start the service with
 * the stored VPN options and timeout. The remote side then reports back through that callback.
 */
package app.service;

import app.ipc.RemoteInterface;
import app.ipc.ResultInterface;

import com.mivario.clash.service.models.VpnOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoteStartCallback implements Function1<Object, Unit> {
    public final RemoteInterface remote;
    public final VpnOptions options;
    public final long timeoutMillis;

    public RemoteStartCallback(RemoteInterface remote, VpnOptions options, long timeoutMillis) {
        this.remote = remote;
        this.options = options;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Unit invoke(Object obj) {
        ResultInterface callback = (ResultInterface) obj;
        // A null callback throws here, before startService is reached.
        callback.getClass();
        this.remote.startService(this.options, this.timeoutMillis, callback);
        return Unit.INSTANCE;
    }
}
