/*
 * Bound function reference whose invoke picks an action by kind: protecting a socket through the
 * VPN service, forwarding a message to the core bridge's handler, opening or closing a service
 * session, or launching a core action coroutine.
 */
package app.ipc;

import com.mivario.clash.service.VpnService;

import app.core.CoreActionCoroutine;
import app.plugin.ServicePlugin;
import app.vpn2.CoreBridge;
import app.vpn.ServiceSession;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Member reference bound to a receiver. Kind chooses which member is called.
 */
public final class ProtectAction extends FunctionReferenceImpl implements Function1 {
    /**
     * Cases 0, 4, 5 and 6 are explicit, and any other value takes the default branch; the receiver
     * must match the chosen case.
     */
    public final int kind;

    public ProtectAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p) {
        Unit unit = Unit.INSTANCE;
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0:
                // The argument is the socket's descriptor number, and protect's result is returned
                // boxed.
                return Boolean.valueOf(((VpnService) receiver).protect(((Number) p).intValue()));
            case 4:
                String message = (String) p;
                // The receiver is ignored here; if no handler is set, the message is dropped and
                // Unit is returned.
                ProtectAction handler = CoreBridge.messageHandler;
                if (handler != null) {
                    handler.invoke(message);
                }
                return unit;
            case 5:
                // These suspend calls take the continuation as p, so the result may be the
                // coroutine-suspended marker.
                return ((ServiceSession) receiver).open((Continuation) p);
            case 6:
                return ((ServiceSession) receiver).close((Continuation) p);
            default:
                String reason = (String) p;
                ServicePlugin plugin = (ServicePlugin) receiver;
                long lastTick = CoreBridge.getLastTick();
                BuildersKt.launch(plugin, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new CoreActionCoroutine(lastTick, plugin, reason, null));
                return unit;
        }
    }
}
