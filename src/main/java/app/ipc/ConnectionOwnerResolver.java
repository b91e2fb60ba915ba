package app.ipc;

import android.net.ConnectivityManager;
import android.os.Build;

import com.mivario.clash.service.VpnService;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ConnectionOwnerResolver extends FunctionReferenceImpl implements Function4 {
    /**
     * Returns the package owning the connection, or "" when it is unknown. Results are cached by
     * uid.
     */
    public final Object invoke(Object protocolValue, Object localValue, Object remoteValue, Object uidValue) {
        int protocol = ((Number) protocolValue).intValue();
        InetSocketAddress local = (InetSocketAddress) localValue;
        InetSocketAddress remote = (InetSocketAddress) remoteValue;
        int uid = ((Number) uidValue).intValue();
        VpnService vpnService = (VpnService) this.receiver;
        ConcurrentHashMap concurrentHashMap = vpnService.uidPackageCache;
        // From API 29 the owner is looked up by the system instead of using the given uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager) vpnService.connectivityManager.getValue();
            if (connectivityManager != null) {
                uid = connectivityManager.getConnectionOwnerUid(protocol, local, remote);
            } else {
                uid = -1;
            }
        }
        // A negative uid, including -1 when no ConnectivityManager is available, gives "" and is
        // not cached.
        if (uid < 0) {
            return "";
        }
        String str = (String) concurrentHashMap.get(uid);
        if (str != null) {
            return str;
        }
        String[] packagesForUid = vpnService.getPackageManager().getPackagesForUid(uid);
        String str2 = null;
        // When a uid is shared, only the first package is used.
        if (packagesForUid != null && packagesForUid.length != 0) {
            str2 = packagesForUid[0];
        }
        // The empty result is cached too, so the package manager is not asked again for that uid.
        if (str2 == null) {
            str2 = "";
        }
        // putIfAbsent keeps whichever value was stored first, and both racing callers return that
        // same value.
        String str3 = (String) concurrentHashMap.putIfAbsent(uid, str2);
        return str3 == null ? str2 : str3;
    }

    public ConnectionOwnerResolver(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
    }
}
