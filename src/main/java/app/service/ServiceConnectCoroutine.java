/*
 * Holds three suspendable bodies chosen by label. Label 0 installs or clears an event listener on
 * a remote interface, label 1 binds a service connection, and label 2 writes a string under a key
 * in a preferences object. Each constructor fixes the label and stores its arguments in L$0,
 * result and this$0. f creates a fresh copy through k and runs m on it. For label 2, the copy also
 * keeps the receiver in L$0, which m then treats as the preferences object.
 */
package app.service;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import r5.ae;

// The label selects which of three coroutine bodies this instance runs.
public final class ServiceConnectCoroutine extends tb.h_2 implements ac.p_2 {
    public final int label;
    /**
     * Not final: label 2 gets it from the receiver in k, while labels 0 and 1 set it in their
     * constructors.
     */
    public Object L$0;
    public final Object result;
    public final Object this$0;

    /**
     * Label 2 leaves L$0 unset until k supplies the receiver.
     */
    public ServiceConnectCoroutine(w1.e_2 key, String value, rb.c_2 continuation) {
        super(2, continuation);
        this.label = 2;
        this.result = key;
        this.this$0 = value;
    }

    @Override
    public final rb.c_2 k(Object value, rb.c_2 continuation) {
        // Labels 0 and 1 ignore value and copy their stored arguments; label 2 keeps value as the
        // receiver.
        switch (this.label) {
            case 0:
                return new ServiceConnectCoroutine(this.L$0, continuation, (ac.l_2) this.result, (HashMap) this.this$0);
            case 1:
                return new ServiceConnectCoroutine((Context) this.L$0, (Intent) this.result, (app.session.RemoteServiceConnection) this.this$0, continuation);
            default:
                ServiceConnectCoroutine coroutine = new ServiceConnectCoroutine((w1.e_2) this.result, (String) this.this$0, continuation);
                coroutine.L$0 = value;
                return coroutine;
        }
    }

    @Override
    public final Object f(Object receiver, Object continuation) {
        // Labels 0 and 2 return the unit value whatever m returns; label 1 returns m's Boolean
        // bind result.
        switch (this.label) {
            case 0: {
                ServiceConnectCoroutine coroutine = (ServiceConnectCoroutine) k((lc.t_2) receiver, (rb.c_2) continuation);
                ob.m_2 unit = ob.m_2.a;
                coroutine.m(unit);
                return unit;
            }
            case 1:
                return ((ServiceConnectCoroutine) k((lc.t_2) receiver, (rb.c_2) continuation)).m(ob.m_2.a);
            default: {
                ServiceConnectCoroutine coroutine = (ServiceConnectCoroutine) k((w1.b_2) receiver, (rb.c_2) continuation);
                ob.m_2 unit = ob.m_2.a;
                coroutine.m(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object m(Object value) {
        RemoteEventListener listener = null;
        switch (this.label) {
            case 0:
                ae.b(value);
                f4.IRemoteInterface remote = (f4.IRemoteInterface) this.L$0;
                ac.l_2 callback = (ac.l_2) this.result;
                // A null callback leaves listener null, so setEventListener receives null; a
                // non-null callback is wrapped together with the map.
                if (callback != null) {
                    listener = new RemoteEventListener((HashMap) this.this$0, callback);
                } else if (callback != null) {
                    break;
                }
                remote.setEventListener(listener);
                return ob.m_2.a;
            case 1:
                ae.b(value);
                // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed; the
                // Boolean tells whether binding started.
                return Boolean.valueOf(((Context) this.L$0).bindService((Intent) this.result, (app.session.RemoteServiceConnection) this.this$0, 1));
            default:
                w1.b_2 preferences = (w1.b_2) this.L$0;
                ae.b(value);
                // Writes the stored string value under the stored key.
                preferences.f((w1.e_2) this.result, (String) this.this$0);
                return ob.m_2.a;
        }
        i7.a_2.r();
        return null;
    }

    public ServiceConnectCoroutine(Object remote, rb.c_2 continuation, ac.l_2 callback, HashMap map) {
        super(2, continuation);
        this.label = 0;
        this.L$0 = remote;
        this.result = callback;
        this.this$0 = map;
    }

    public ServiceConnectCoroutine(Context context, Intent intent, app.session.RemoteServiceConnection connection, rb.c_2 continuation) {
        super(2, continuation);
        this.label = 1;
        this.L$0 = context;
        this.result = intent;
        this.this$0 = connection;
    }
}
