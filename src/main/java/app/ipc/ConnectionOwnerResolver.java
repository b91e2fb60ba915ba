/*
 * Finds which app package owns a network connection for the VPN service, given a protocol, local
 * and remote addresses and a uid. On API 29 and later the uid comes from the system lookup
 * instead. Results are cached per uid in the service's shared map.
 */
package app.ipc;

import android.net.ConnectivityManager;
import android.os.Build;

import com.mivario.clash.service.VpnService;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ConnectionOwnerResolver extends FunctionReferenceImpl implements Function4 {
    public final Object invoke(Object protocolValue, Object localValue, Object remoteValue, Object uidValue) {
        int protocol = ((Number) protocolValue).intValue();
        InetSocketAddress local = (InetSocketAddress) localValue;
        InetSocketAddress remote = (InetSocketAddress) remoteValue;
        int uid = ((Number) uidValue).intValue();
        VpnService vpnService = (VpnService) this.receiver;
        ConcurrentHashMap cache = vpnService.uidPackageCache;
        // From API 29 the owner is looked up by the system instead of using the given uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = vpnService.connectivityManager.getValue();
            if (connectivityManager != null) {
                uid = connectivityManager.getConnectionOwnerUid(protocol, local, remote);
            } else {
                uid = -1;
            }
        }
        // A negative uid, such as -1 when there is no ConnectivityManager, yields an empty string
        // and is not cached.
        if (uid < 0) {
            return "";
        }
        String cached = (String) cache.get(uid);
        if (cached != null) {
            return cached;
        }
        String[] packagesForUid = vpnService.getPackageManager().getPackagesForUid(uid);
        String packageName = null;
        // When several packages share a uid, only the first is used; if there are none, an empty
        // string is cached too.
        if (packagesForUid != null && packagesForUid.length != 0) {
            packageName = packagesForUid[0];
        }
        if (packageName == null) {
            packageName = "";
        }
        // If another thread stored a name first, its value wins, so every caller sees one name per
        // uid.
        String previous = (String) cache.putIfAbsent(uid, packageName);
        return previous == null ? packageName : previous;
    }

    public ConnectionOwnerResolver(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
