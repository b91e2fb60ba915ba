/*
 * Implements TunInterface by handing socket protection and connection-owner lookup to callbacks
 * given to the constructor. Failures become fallback results, false or an empty string. Only the
 * first failure of each kind is logged, through a shared warning reporter. resolverProcess turns
 * its "host:port" strings into socket addresses with toInetSocketAddress before calling the owner
 * resolver.
 */
package app.platform;

import app.ipc.ConnectionOwnerResolver;
import app.ipc.ProtectAction;

import android.util.Log;

import com.mivario.clash.core.TunInterface;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds one of several behaviours, selected by {@link #kind}; the five slots hold that behaviour's state.
 */
public final class PlatformBridge implements TunInterface {

    public final int kind;
    public Object protectAction;
    public Object ownerResolver;
    public Object errorReporter;
    public Object protectFailureReported;
    public Object resolverFailureReported;

    /**
     * The two flags are separate one-shot guards: protectFailureReported for protect failures,
     * resolverFailureReported for resolverProcess failures.
     */
    public PlatformBridge(ProtectAction protect, ConnectionOwnerResolver connectionOwner) {
        this.kind = 13;
        // Logs under the "[coretrace]" tag as "<what> failed", for example "socket protection
        // failed"; the throwable may be null.
        Function2<String, Throwable, Unit> errorReporter = (what, error) -> {
            Log.w("[coretrace]", what + " failed", error);
            return Unit.INSTANCE;
        };
        protectAction = protect;
        ownerResolver = connectionOwner;
        this.errorReporter = errorReporter;
        protectFailureReported = new AtomicBoolean(false);
        resolverFailureReported = new AtomicBoolean(false);
    }

    public static InetSocketAddress toInetSocketAddress(String hostPort) throws MalformedURLException, UnknownHostException {
        URL url = new URL("https://".concat(hostPort));
        return new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
    }

    @Override
    public String resolverProcess(int protocol, String source, String target, int uid) {
        // These null checks sit outside the try, so a null address throws to the caller instead of
        // returning "".
        source.getClass();
        target.getClass();
        try {
            return (String) ((ConnectionOwnerResolver) this.ownerResolver).invoke(protocol, toInetSocketAddress(source), toInetSocketAddress(target), uid);
        } catch (Exception e) {
            // compareAndSet lets only the first failure, across all threads, be reported; later
            // failures just return "".
            if (((AtomicBoolean) this.resolverFailureReported).compareAndSet(false, true)) {
                ((Function2) this.errorReporter).invoke("package resolution", e);
            }
            return "";
        }
    }

    @Override
    public boolean protect(int fd) {
        Function2 reporter = (Function2) this.errorReporter;
        AtomicBoolean reported = (AtomicBoolean) this.protectFailureReported;
        try {
            // A failed cast or unboxing here is handled by the catch below, like a thrown callback
            // error.
            boolean isProtected = (Boolean) ((ProtectAction) this.protectAction).invoke(fd);
            // A false result also counts as a failure and is reported once, with no throwable.
            if (!isProtected && reported.compareAndSet(false, true)) {
                reporter.invoke("socket protection", null);
                return isProtected;
            }
            return isProtected;
        } catch (Exception e) {
            if (reported.compareAndSet(false, true)) {
                reporter.invoke("socket protection", e);
            }
            return false;
        }
    }
}
