/*
 * Adapts one wrapped object, held in delegate, to many small interfaces; kind records which
 * constructor or variant built it and steers the branches in get and logEvent. Most methods cast
 * delegate to the one type they need, so each holder only serves the methods matching its
 * delegate, and any other call throws ClassCastException. A large group reads fields of an si and
 * rebuilds them as result objects, returning null where the source part is absent. Others encode
 * objects through an AdapterRegistry, log events, update a state flow by compare-and-set, route
 * log messages by level, and store or check a path and timestamp.
 */
package app.codec;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

import bc.k_2;

import c5.i;

import g0.u1_2;

import g4.l_2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.bridge.c0_2;

import l.t3_2;

import app.codec.f_2;

import ob.m_2;

import oc.d0_2;
import oc.e0_2;
import oc.h_2;

import r5.cc_2;
import r5.cd_2;
import r5.dd_2;
import r5.gi;
import r5.ii;
import r5.ji;
import r5.ki;
import r5.li;
import r5.mi;
import r5.ni;
import r5.oi;
import r5.pi;
import r5.qd_2;
import r5.qi;
import r5.ri;
import r5.si;
import r5.th;

import s1.d1_2;
import s1.e1_2;
import s1.l0_2;
import s1.v0_2;

import s5.p_2;

import t.m1_2;

import u.j_2;

import w5.a2_2;
import w5.c1_2;
import w5.j1_2;
import w5.m4_2;
import w5.n1_2;
import w5.o1_2;
import w5.s0_2;
import w5.s2_2;
import w5.u0_2;
import w5.x1_2;

import z5.o_2;

import z8.q0_2;
import z8.w0_2;

public class TypedHolder implements oc.g_2, j0.c_2, th, w9.a_2, u1_2, z5.g_2, b9.b_2 {
    public final int kind;

    /**
     * Its runtime type depends on the constructor and kind used. Every method casts it without
     * checking.
     */
    public final Object delegate;

    public TypedHolder(int kind) {
        this.kind = kind;
        // Kinds 22, 21, 16 and 10 get specific delegates. Any other kind falls to the default
        // e0_2.a(e1_2.b) value.
        switch (kind) {
            case 22:
                delegate = new o_2();
                break;
            case 21:
                // Kind 21 nests a kind-22 holder whose delegate is an o_2. clearPending depends on
                // this two-level shape.
                delegate = new TypedHolder(22);
                break;
            case 16: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) w.a_2.a.c(ExtraCroppingQuirk.class);
                delegate = extraCroppingQuirk;
                break;
            }
            case 10:
                // The third argument true makes iteration follow access order, so the most
                // recently read or written entry comes last.
                delegate = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                delegate = e0_2.a(e1_2.b);
                break;
        }
    }

    public TypedHolder(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public f8.e_2 y() {
        ii info = ((si) delegate).o0;
        if (info != null) {
            // h0 and i0 are converted independently, and each stays null when absent.
            f8.e_2 result = new f8.e_2(info.X, info.Y, info.Z, info.f0, info.g0,
                    info.h0 != null ? new c0_2(info.h0.j0, 19) : null,
                    info.i0 != null ? new c0_2(info.i0.j0, 19) : null);
            return result;
        }
        return null;
    }

    @Override
    public Point[] z() {
        // Returns the delegate's own array, so a caller's writes to it show through later calls.
        return ((si) delegate).g0;
    }

    @Override
    public int getFormat() {
        return ((si) delegate).X;
    }

    @Override
    public String x() {
        return ((si) delegate).Z;
    }

    @Override
    public bd.j_2 H() {
        ri value = ((si) delegate).l0;
        if (value != null) {
            bd.j_2 result = new bd.j_2(value.X, value.Y, value.Z, 8);
            return result;
        }
        return null;
    }

    @Override
    public Rect u() {
        // Builds the bounding box of the corner points. For (2,5), (7,1) and (4,9) it gives minX
        // 2, minY 1, maxX 7, maxY 9, so Rect(2,1,7,9). An empty array leaves the
        // MAX_VALUE/MIN_VALUE seeds in place.
        Point[] points = ((si) delegate).g0;
        if (points != null) {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int i = 0; i < points.length; i++) {
                Point point = points[i];
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
            return new Rect(minX, minY, maxX, maxY);
        }
        return null;
    }

    @Override
    public byte[] w() {
        return ((si) delegate).f0;
    }

    @Override
    public String p() {
        String value = ((si) delegate).Y;
        return value;
    }

    @Override
    public t3_2 K() {
        // Without p0 the result is null. Otherwise each nested array becomes a list: null arrays
        // become empty lists and null elements are skipped.
        ji details = ((si) delegate).p0;
        if (details != null) {
            ni nameInfo = details.X;
            f8.e_2 name = nameInfo == null ? null
                    : new f8.e_2(nameInfo.X, nameInfo.Y, nameInfo.Z, nameInfo.f0, nameInfo.g0, nameInfo.h0,
                            nameInfo.i0);
            String firstText = details.Y;
            String secondText = details.Z;
            oi[] typedValues = details.f0;
            ArrayList typedValueList = new ArrayList();
            if (typedValues != null) {
                for (int i = 0; i < typedValues.length; i++) {
                    oi typedValue = typedValues[i];
                    if (typedValue != null) {
                        String text = typedValue.Y;
                        int type = typedValue.X;
                        // The constructor takes the text first and the type second, the reverse of
                        // the source fields X and Y. l() uses the same order.
                        v9.e_2 entry = new v9.e_2(text, type);
                        typedValueList.add(entry);
                    }
                }
            }
            li[] entries = details.g0;
            ArrayList entryList = new ArrayList();
            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    li entry = entries[i];
                    if (entry != null) {
                        int type = entry.X;
                        String first = entry.Y;
                        String second = entry.Z;
                        String third = entry.f0;
                        v9.c_2 converted = new v9.c_2(type, first, second, third);
                        entryList.add(converted);
                    }
                }
            }
            String[] values = details.h0;
            List valueList;
            if (values != null) {
                // Arrays.asList gives a fixed-size list backed by details.h0, unlike the other
                // three lists, which are fresh ArrayLists.
                valueList = Arrays.asList(values);
            } else {
                valueList = new ArrayList();
            }
            gi[] groups = details.i0;
            ArrayList groupList = new ArrayList();
            if (groups != null) {
                for (int i = 0; i < groups.length; i++) {
                    gi group = groups[i];
                    if (group != null) {
                        int type = group.X;
                        String[] lines = group.Y;
                        v9.a_2 converted = new v9.a_2(type, lines);
                        groupList.add(converted);
                    }
                }
            }
            t3_2 result = new t3_2(name, firstText, secondText, typedValueList, entryList, valueList, groupList);
            return result;
        }
        return null;
    }

    @Override
    public i E() {
        pi value = ((si) delegate).k0;
        if (value != null) {
            i result = new i(value.X, value.Y, false);
            return result;
        }
        return null;
    }

    @Override
    public i getUrl() {
        qi value = ((si) delegate).m0;
        if (value != null) {
            i result = new i(value.X, value.Y, false);
            return result;
        }
        return null;
    }

    @Override
    public int f() {
        int value = ((si) delegate).h0;
        return value;
    }

    @Override
    public v9.e_2 l() {
        oi value = ((si) delegate).j0;
        if (value != null) {
            v9.e_2 result = new v9.e_2(value.Y, value.X);
            return result;
        }
        return null;
    }

    @Override
    public v9.b_2 o() {
        ki value = ((si) delegate).q0;
        if (value != null) {
            v9.b_2 result = new v9.b_2(value.X, value.Y, value.Z, value.f0, value.g0, value.h0, value.i0, value.j0,
                    value.k0, value.l0, value.m0, value.n0, value.o0, value.p0);
            return result;
        }
        return null;
    }

    @Override
    public v9.c_2 A() {
        li value = ((si) delegate).i0;
        if (value != null) {
            v9.c_2 result = new v9.c_2(value.X, value.Y, value.Z, value.f0);
            return result;
        }
        return null;
    }

    @Override
    public v9.d_2 B() {
        mi value = ((si) delegate).n0;
        if (value != null) {
            v9.d_2 result = new v9.d_2(value.X, value.Y);
            return result;
        }
        return null;
    }

    @Override
    public void a(Object obj) {
        // The argument is ignored; the cast only throws ClassCastException for a non-null argument
        // that is not a Void.
        Void ignored = (Void) obj;
    }

    @Override
    public bd.j_2 zza() {
        f8.e_2 builder = new f8.e_2(0);
        // The type is TYPE_THICK when x9.a_2.c() is true and TYPE_THIN otherwise. The delegate
        // must be a dd_2 holding the options.
        cd_2 mode = x9.a_2.c() ? cd_2.TYPE_THICK : cd_2.TYPE_THIN;
        dd_2 options = (dd_2) delegate;
        builder.Z = mode;
        c0_2 holder = new c0_2(10);
        holder.Y = options;
        builder.g0 = new qd_2(holder);
        return new bd.j_2(builder, 0);
    }

    @Override
    public g0.s0_2 r() {
        return (g0.s0_2) delegate;
    }

    @Override
    public Object get() {
        // Kind 24 wraps the X field of a b9.c_2 delegate. Every other kind calls get() on a b9.d_2
        // delegate and wraps the w0_2 it supplies.
        switch (kind) {
            case 24: {
                r8.b_2 component = (r8.b_2) ((b9.c_2) delegate).X;
                z8.l_2 result = new z8.l_2(component);
                return result;
            }
            default: {
                w0_2 provided = (w0_2) ((b9.d_2) delegate).get();
                q0_2 result = new q0_2(provided);
                return result;
            }
        }
    }

    @Override
    public o_2 J(Object obj) {
        h8.d_2 settings = (h8.d_2) obj;
        z7.l_2 controller = ((z7.j_2) delegate).g0;
        // Null settings log a warning and return p_2.d(null) without touching the controller.
        // Otherwise the two results built from controller g0 are combined through p_2.e.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return p_2.d(null);
        }
        return p_2.e(Arrays.asList(new z5.h_2[]{z7.l_2.a(controller), controller.m.h(null, controller.e.a)}));
    }

    @Override
    public void t(Throwable e) {
        m1_2 session = (m1_2) delegate;
        // Pending surfaces are released, and the list is nulled inside the session lock, so a
        // second call finds null and releases nothing twice.
        synchronized (session.a) {
            List pending = session.k;
            if (pending != null) {
                for (g0.v0_2 surface : (List<g0.v0_2>) pending) {
                    surface.b();
                }
                session.k = null;
            }
        }
        // After the session's own cleanup it is passed to repository.l and then removed from the
        // repository's set under the repository's lock.
        session.u.k();
        t.d1_2 repository = session.b;
        repository.l(session);
        synchronized (repository.b) {
            ((LinkedHashSet) repository.e).remove(session);
        }
    }

    public void clearPending() {
        ((o_2) ((TypedHolder) delegate).delegate).k(null);
    }

    /**
     * Builds a fresh encoder context from the registry's current encoders, writers, fallback
     * writer and null setting, so registrations made before the call take effect.
     */
    public String serializeToString(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            f_2 encoderContext = new f_2(stringWriter,
                    ((AdapterRegistry) delegate).encoders,
                    ((AdapterRegistry) delegate).writers,
                    ((AdapterRegistry) delegate).fallbackWriter,
                    ((AdapterRegistry) delegate).ignoreNulls);
            encoderContext.h(obj);
            encoderContext.j();
            // The context's writer is flushed so all buffered output is in stringWriter before it
            // is read. An IOException is swallowed, and whatever was written up to then is
            // returned.
            encoderContext.b.flush();
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    public void logEvent(String appId, String name, Bundle bundle) {
        switch (kind) {
            // Kind 13 logs only when appId is empty, under origin "auto" with name "_err"; a
            // non-empty appId goes to a0.l0_2.l with an unexpected-call message instead.
            case 13: {
                String targetAppId = appId;
                if (TextUtils.isEmpty(targetAppId)) {
                    ((s2_2) delegate).m("auto", "_err", bundle);
                } else {
                    ((s2_2) delegate).getClass();
                    a0.l0_2.l("Unexpected call on client side");
                }
                break;
            }
            default: {
                String targetAppId = appId;
                // For other kinds, an empty appId logs a warning if the service exists; a
                // non-empty one hands a fa.m_2 task built from this holder and the arguments to
                // d().r.
                if (TextUtils.isEmpty(targetAppId)) {
                    o1_2 service = ((m4_2) delegate).n0;
                    if (service != null) {
                        u0_2 log = service.h0;
                        o1_2.l(log);
                        log.h0.b(name, "AppId not known when logging event");
                    }
                } else {
                    ((m4_2) delegate).d().r(new fa.m_2(this, targetAppId, name, bundle));
                }
                break;
            }
        }
    }

    @Override
    public Object C(h_2 collector, rb.c_2 continuation) {
        // Forwards to the wrapped flow with the collector wrapped in l_2 (tag 4). A suspension
        // marker is passed through unchanged; any other result becomes m_2.a.
        Object result = ((oc.g_2) delegate).C(new l_2(collector, 4), continuation);
        if (result == sb.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return m_2.a;
    }

    public d1_2 getCurrentValue() {
        d1_2 state = (d1_2) ((d0_2) delegate).b();
        return state;
    }

    // Replaces the held state unless it is final or already newer than the given one.
    public void updateMaxValue(d1_2 newState) {
        d0_2 stateFlow = (d0_2) delegate;
        Object current;
        Object next;
        // A v0_2 state, or one k_2.a matches to e1_2.b, is replaced; an s1.e_2 is replaced only
        // when newState.a is strictly larger (3 replaces 2, but 3 does not replace 3); an l0_2 is
        // kept; any other type calls i7.a_2.r() and returns without writing.
        do {
            current = stateFlow.b();
            d1_2 currentState = (d1_2) current;
            next = currentState;
            if (next instanceof v0_2 ? false : !k_2.a(next, e1_2.b)) {
                if (!(next instanceof s1.e_2)) {
                    if (!(next instanceof l0_2)) {
                        i7.a_2.r();
                        return;
                    }
                } else if (newState.a > currentState.a) {
                    next = newState;
                }
            } else {
                next = newState;
            }
            // Both sides are mapped to pc.j_2.a before the compare-and-set, so a null state is
            // compared as that marker.
            h8.a_2 nullMarker = pc.j_2.a;
            if (current == null) {
                current = nullMarker;
            }
            if (next == null) {
                next = nullMarker;
            }
        } while (!stateFlow.d(current, next));
    }

    public void dispatchEvent(int level, String message, List args, boolean isPrimary, boolean isSecondary) {
        r9.e_2 component = (j1_2) delegate;
        s0_2 channel;
        // level is 1-based: 1 goes to o0, 2 to i0, j0 or h0, 4 to p0, and 5 to l0, m0 or k0. Level
        // 3 has no case, so it and any other value use n0.
        switch (level - 1) {
            case 0: {
                u0_2 log = ((o1_2) component.X).h0;
                o1_2.l(log);
                channel = log.o0;
                break;
            }
            case 1:
                // isPrimary takes precedence; the third channel is chosen only when isSecondary is
                // set and isPrimary is not.
                if (isPrimary) {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.i0;
                } else if (!isSecondary) {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.j0;
                } else {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.h0;
                }
                break;
            case 3: {
                u0_2 log = ((o1_2) component.X).h0;
                o1_2.l(log);
                channel = log.p0;
                break;
            }
            case 4:
                if (isPrimary) {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.l0;
                } else if (!isSecondary) {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.m0;
                } else {
                    u0_2 log = ((o1_2) component.X).h0;
                    o1_2.l(log);
                    channel = log.k0;
                }
                break;
            default: {
                u0_2 log = ((o1_2) component.X).h0;
                o1_2.l(log);
                channel = log.n0;
                break;
            }
        }
        // The argument count picks the overload. With none or more than three arguments, only the
        // message is sent and the arguments are dropped. With one or two the arguments come before
        // the message; with three the message comes first.
        switch (args.size()) {
            case 1:
                channel.b(args.get(0), message);
                break;
            case 2:
                channel.c(args.get(0), args.get(1), message);
                break;
            case 3:
                channel.d(message, args.get(0), args.get(1), args.get(2));
                break;
            default:
                channel.a(message);
                break;
        }
    }

    public void recordPath(String path, Bundle bundle) {
        o1_2 service = (o1_2) delegate;
        n1_2 scheduler = service.i0;
        w5.e1_2 prefs = service.g0;
        o1_2.l(scheduler);
        scheduler.i();
        // Nothing is recorded when service.a() is true.
        if (!service.a()) {
            String uri;
            // A non-empty bundle becomes the path plus one query parameter per key: path "home"
            // with tab="2" gives "home?tab=2". An empty bundle yields no URI, so nothing is
            // stored.
            if (bundle.isEmpty()) {
                uri = null;
            } else {
                Uri.Builder builder = new Uri.Builder();
                builder.path(path);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                uri = builder.build().toString();
            }
            boolean isEmpty = TextUtils.isEmpty(uri);
            boolean hasUri = true ^ isEmpty;
            if (hasUri) {
                o1_2.j(prefs);
                // The URI and the current time are stored together, so shouldRefresh measures the
                // age of this entry.
                prefs.y0.f(uri);
                c1_2 timestamp = prefs.z0;
                service.m0.getClass();
                timestamp.b(System.currentTimeMillis());
            }
        }
    }

    public boolean shouldRefresh() {
        if (hasStoredTimestamp()) {
            o1_2 service = (o1_2) delegate;
            service.m0.getClass();
            long now = System.currentTimeMillis();
            w5.e1_2 prefs = service.g0;
            o1_2.j(prefs);
            // True only when a timestamp is stored and more milliseconds have passed than f0.q
            // returns for w5.e0_2.i0. With stored 1000, now 5000 and a limit of 3000, 4000 > 3000
            // gives true; an elapsed time equal to the limit gives false.
            if (now - prefs.z0.a() > service.f0.q(null, w5.e0_2.i0)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStoredTimestamp() {
        o1_2 service = (o1_2) delegate;
        w5.e1_2 prefs = service.g0;
        o1_2.j(prefs);
        long stored = prefs.z0.a();
        // A stored value of zero or less counts as no timestamp.
        return stored > 0;
    }

    public TypedHolder(CameraCaptureSession cameraCaptureSession, Handler handler) {
        this.kind = 7;
        // Kind 7: on API 28 and above the session is wrapped without the handler; below that the
        // handler is kept inside a u.h_2.
        if (Build.VERSION.SDK_INT >= 28) {
            delegate = new u.g_2(cameraCaptureSession, null);
        } else {
            delegate = new r6.h_2(cameraCaptureSession, new u.h_2(handler));
        }
    }

    public static TypedHolder fromCameraCharacteristics(j_2 cameraCharacteristicsCompat) {
        int sdkInt = Build.VERSION.SDK_INT;
        TypedHolder result = null;
        // Profiles are read only on API 33 and above. Older APIs, or a null profile value, return
        // the shared v.d_2.a instead of a new holder.
        if (sdkInt >= 33) {
            DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) cameraCharacteristicsCompat
                    .a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (dynamicRangeProfiles != null) {
                cc_2.f("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        sdkInt >= 33);
                result = new TypedHolder(new v.c_2(dynamicRangeProfiles), 9);
            }
        }
        if (result == null) {
            return v.d_2.a;
        }
        return result;
    }

    public TypedHolder(z7.j_2 controller, String name) {
        // Kind 23 holders carry a z7.j_2 controller, which J reads through its g0 field.
        this.kind = 23;
        delegate = controller;
    }

    public static TypedHolder fromSingleChar(String text) {
        x1_2 value = x1_2.UNINITIALIZED;
        // Only a string of exactly one character is converted through a2_2.e. A null, empty or
        // longer string such as "ab" keeps UNINITIALIZED.
        if (!TextUtils.isEmpty(text) && text.length() <= 1) {
            value = a2_2.e(text.charAt(0));
        }
        TypedHolder result = new TypedHolder(value, 11);
        return result;
    }
}
