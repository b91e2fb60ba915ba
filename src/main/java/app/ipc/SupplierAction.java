/*
 * Zero-argument supplier whose kind picks the result. It returns a ConnectivityManager from the
 * VPN service or from a network module's context, a snapshot of running processes as ProcessInfo
 * items, or a regex built from a package matcher's prefixes. Any throwable is rethrown unchanged.
 */
package app.ipc;

import android.app.ActivityManager;
import android.net.ConnectivityManager;

import app.flow.NetworkModule;
import app.plugin.PackageMatcher;
import app.vpn.ProcessInfo;

import com.mivario.clash.service.VpnService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Zero-argument supplier. Kind chooses what invoke() returns and which type target must be.
 */
public final class SupplierAction implements Function0 {
    /**
     * Kinds 0, 2 and 8 are explicit, and every other value treats the target as a PackageMatcher.
     */
    public final int kind;

    public final Object target;

    public SupplierAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Checked exceptions leave invoke() unchanged through rethrow rather than wrapped.
        try {
            switch (this.kind) {
                case 0:
                    VpnService vpnService = (VpnService) this.target;
                    // getSystemService can return null, and that null is passed through.
                    return vpnService.getSystemService(ConnectivityManager.class);
                case 2:
                    return ((NetworkModule) this.target).context.getSystemService(ConnectivityManager.class);
                case 8:
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) this.target).getRunningAppProcesses();
                    // A null process list gives null, not an empty list.
                    if (runningAppProcesses != null) {
                        // The capacity is the list size, because collectionSizeOrDefault uses 10
                        // only for values that are not collections.
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(runningAppProcesses, 10));
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo info = iterator.next();
                            int pid = info.pid;
                            int uid = info.uid;
                            String processName = info.processName;
                            // The argument order differs from the platform fields: name, then pid,
                            // then uid.
                            arrayList.add(new ProcessInfo(processName, pid, uid));
                        }
                        return arrayList;
                    }
                    return null;
                default:
                    // Builds a pattern that matches anything starting with one of the prefixes.
                    List<String> prefixes = ((PackageMatcher) this.target).prefixes;
                    // A limit of -1 means no truncation. Example: prefixes com.a and org.b join to
                    // com.a|org.b, escape to com\.a|org\.b, and give (com\.a|org\.b).*; an empty
                    // list gives ().*, which matches any string.
                    String joined = CollectionsKt.joinToString(prefixes, "|", "", "", -1, "...", null);
                    String escaped = StringsKt.replace(joined, ".", "\\.", false);
                    return new Regex("(" + escaped + ").*");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions, such as an interrupted await, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
