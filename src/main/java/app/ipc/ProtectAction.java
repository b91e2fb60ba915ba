package app.ipc;

import com.mivario.clash.service.VpnService;

import app.core.CoreActionCoroutine;
import app.plugin.MessagePlugin;
import app.vpn2.CoreBridge;
import app.vpn.ServiceSession;

import tb.x0_2;

/**
 * Member reference bound to receiver V. Kind chooses which member is called.
 */
public final class ProtectAction extends jb.j_2 implements ib.l_2 {
    public final int kind;

    public ProtectAction(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.kind = i4;
    }

    @Override
    public final Object g(Object p) {
        wa.m_2 unit = wa.m_2.a;
        Object receiver = this.V;
        switch (this.kind) {
            case 0:
                // The argument is the socket descriptor as a Number, and protect's result is
                // boxed.
                return Boolean.valueOf(((VpnService) receiver).protect(((Number) p).intValue()));
            case 1:
                b9.c_2 config = (b9.c_2) p;
                f9.e_2 result;
                // A null config falls back to e0 instead of being passed on.
                if (config == null) {
                    f9.d_2 component = (f9.d_2) z8.g_2.c().a(f9.d_2.class);
                    result = component.a(f9.e_2.e0);
                } else {
                    result = ((f9.d_2) z8.g_2.c().a(f9.d_2.class)).a(config);
                }
                return result;
            case 2:
                ka.s_2 listener = (ka.s_2) p;
                ((aa.d_2) ((ha.b_2) receiver)).c.add(listener);
                return unit;
            case 3:
                ((x0_2) receiver).k((Throwable) p);
                return unit;
            case 4:
                String message = (String) p;
                // The static handler is read on every call, and messages are dropped while it is
                // null.
                ProtectAction handler = CoreBridge.messageHandler;
                if (handler != null) {
                    handler.g(message);
                }
                return unit;
            case 5:
                return ((ServiceSession) receiver).open((za.c_2) p);
            case 6:
                return ((ServiceSession) receiver).close((za.c_2) p);
            default:
                String requestId = (String) p;
                MessagePlugin plugin = (MessagePlugin) receiver;
                CoreBridge instance = CoreBridge.INSTANCE;
                // The tick is read before the coroutine starts, so the task gets the value from
                // request time.
                long lastTick = CoreBridge.getLastTick();
                tb.v_2.k(plugin, null, null, new CoreActionCoroutine(lastTick, plugin, requestId, null), 3);
                return unit;
        }
    }
}
