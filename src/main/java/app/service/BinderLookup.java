/*
 * Implements a one-argument function whose body is chosen by the type field. The bodies turn an
 * IBinder into a remote interface, unwrap service binders, show a message, add screen broadcast
 * actions, prune date sets in a preferences object, or return a cast or a fixed value.
 * ServiceProvider case 0 hands BinderLookup(0) to the remote service client, so that branch is how
 * a bound binder becomes a callable interface. Each branch casts its argument to the type it
 * expects, so a mismatched argument throws ClassCastException.
 */
package app.service;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.mivario.clash.Application;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// The type selects which of several function bodies this instance runs.
public final class BinderLookup implements ac.l_2 {
    /**
     * Fixed at construction: values 0 to 7 pick their case, and any other value runs the default
     * branch.
     */
    public final int type;

    /**
     * The storage argument is not kept; this constructor always selects case 6, the date-set
     * branch.
     */
    public BinderLookup(q8.j_2 storage) {
        this.type = 6;
    }

    @Override
    public final Object i(Object obj) {
        int i = this.type;
        ob.m_2 unit = ob.m_2.a;
        Object found = null;
        switch (i) {
            case 0:
                IBinder iBinder = (IBinder) obj;
                // getClass works as a null check and throws NullPointerException for a null
                // binder.
                iBinder.getClass();
                // A binder from the same process returns its local object here, so calls skip
                // marshalling. A binder from another process gives null and is wrapped in a proxy
                // that sends transactions through it.
                IInterface iInterface = iBinder.queryLocalInterface("com.mivario.clash.service.IRemoteInterface");
                f4.IRemoteInterface remote;
                if (iInterface != null && (iInterface instanceof f4.IRemoteInterface)) {
                    remote = (f4.IRemoteInterface) iInterface;
                } else {
                    f4.RemoteInterfaceProxy proxy = new f4.RemoteInterfaceProxy();
                    remote = proxy;
                    proxy.remote = iBinder;
                }
                return remote;
            case 1:
                String message = (String) obj;
                message.getClass();
                // Empty messages are skipped; a null message has already thrown at getClass.
                if (message.length() > 0) {
                    Application application = app.session.GlobalState.application;
                    application.getClass();
                    k5.a_2.e(application, message);
                }
                return unit;
            case 2:
                IBinder iBinder2 = (IBinder) obj;
                // Both binder types expose an asBinder field. Any other binder leaves found null
                // and is reported through dc.a_2.i.
                if (iBinder2 instanceof f4.RemoteServiceBinder) {
                    found = ((f4.RemoteServiceBinder) iBinder2).asBinder;
                } else if (iBinder2 instanceof f4.LocalServiceBinder) {
                    found = ((f4.LocalServiceBinder) iBinder2).asBinder;
                } else {
                    dc.a_2.i("Invalid binder type");
                }
                return found;
            case 3:
                IntentFilter intentFilter = (IntentFilter) obj;
                // Both actions are added so a receiver hears the display turning on and off; case
                // 4 does exactly the same.
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                return unit;
            case 4:
                IntentFilter intentFilter2 = (IntentFilter) obj;
                intentFilter2.addAction("android.intent.action.SCREEN_ON");
                intentFilter2.addAction("android.intent.action.SCREEN_OFF");
                return unit;
            case 5:
                rb.e_2 element = (rb.e_2) obj;
                // found is still null at this point, so any element that is not an lc.r_2 yields
                // null.
                return element instanceof lc.r_2 ? (lc.r_2) element : found;
            case 6:
                // Keeps only today's date in each stored date set and records how many sets still hold it.
                w1.b_2 preferences = (w1.b_2) obj;
                w1.e_2 countKey = q8.j_2.c;
                long count = 0;
                // Only entries whose value is a Set are touched, so the count entry, which this
                // branch writes as a Long, is skipped. Example: three set entries, two of them
                // holding today's date. Those two become one-element sets, the third is removed,
                // and 2 is stored under countKey.
                for (Map.Entry entry : (Set<Map.Entry>) preferences.a().entrySet()) {
                    w1.e_2 key = (w1.e_2) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Set) {
                        Set set = (Set) value;
                        // The date string is recomputed from the current time for each entry.
                        String date = q8.j_2.b(System.currentTimeMillis());
                        if (!set.contains(date)) {
                            preferences.d(key);
                        } else {
                            HashSet dates = new HashSet<>(1);
                            Objects.requireNonNull(date);
                            if (!dates.add(date)) {
                                dc.a_2.h(date, "duplicate element: ");
                                return null;
                            }
                            // The replacement set holds only today's date and cannot be modified.
                            preferences.e(key, Collections.unmodifiableSet(dates));
                            count++;
                        }
                    }
                }
                // When no set survives, the count entry is removed instead of being stored as
                // zero.
                if (count == 0) {
                    preferences.d(countKey);
                    return null;
                }
                preferences.e(countKey, Long.valueOf(count));
                return null;
            case 7:
                return u0.f_2.b;
            default:
                s1.c_2 exception = (s1.c_2) obj;
                exception.getClass();
                // Logs the exception as a warning and returns c9.j_2.b in place of a result.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", exception);
                return c9.j_2.b;
        }
    }

    public BinderLookup(int type) {
        this.type = type;
    }
}
