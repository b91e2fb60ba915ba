package app.service;

import com.mivario.clash.service.models.VpnOptions;

public final class RemoteStartCallback implements ac.l_2 {
    public final f4.IRemoteInterface $remote;
    public final VpnOptions $options;
    public final long $timeoutMillis;

    public RemoteStartCallback(f4.IRemoteInterface remote, VpnOptions vpnOptions, long timeoutMillis) {
        this.$remote = remote;
        this.$options = vpnOptions;
        this.$timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object i(Object obj) {
        // The result callback must be non-null. The start request uses the options and timeout
        // captured at construction.
        f4.IResultInterface callback = (f4.IResultInterface) obj;
        callback.getClass();
        this.$remote.start(this.$options, this.$timeoutMillis, callback);
        return ob.m_2.a;
    }
}
