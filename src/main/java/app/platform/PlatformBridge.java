package app.platform;

import a0.f2_2;
import a0.y_2;

import app.ipc.h0_2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import c.g_2;

import com.mivario.clash.core.TunInterface;

import g0.e0_2;
import g0.j_2;
import g0.v0_2;

import h8.d1_2;
import h8.o0_2;

import ib.p_2;

import j0.d_2;

import j5.bc_2;
import j5.dd;
import j5.lb;

import j8.b_2;

import j9.e_2;
import j9.i;

import ja.o_2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import k9.f_2;

import ka.h_2;

import o0.k_2;
import o0.l_2;

import q6.g0_2;

import s7.c_2;

/**
 * Holds one of several behaviours, selected by {@link #kind}; the five slots hold that behaviour's state.
 */
public final class PlatformBridge implements b_2, i, i4.b_2, h_2, TunInterface {

    /**
     * Selects which constructor layout and which branch of get, a and m apply; each slot's type
     * depends on it.
     */
    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;

    /**
     * Every slot holds a provider, and get resolves them lazily. The caller picks kind, so get
     * chooses its branch from it.
     */
    public PlatformBridge(va.a_2 executor, va.a_2 library, va.a_2 logger, va.a_2 androidBridge, va.a_2 watchOSBridge, int kind) {
        this.kind = kind;
        first = executor;
        second = library;
        third = logger;
        fourth = androidBridge;
        fifth = watchOSBridge;
    }

    public PlatformBridge(Activity activity) {
        this.kind = 12;
        activity.getClass();
        first = activity;
        fifth = new t9.e_2(this);
    }

    /**
     * The two flags are separate one-shot guards: fourth for protect failures, fifth for
     * resolverProcess failures.
     */
    public PlatformBridge(a4.g0_2 protect, h0_2 connectionOwner) {
        this.kind = 13;
        b4.i errorReporter = new b4.i(4);
        first = protect;
        second = connectionOwner;
        third = errorReporter;
        fourth = new AtomicBoolean(false);
        fifth = new AtomicBoolean(false);
    }

    /**
     * The initial values are copied, so later changes to the caller's map are not seen; the other
     * three maps start empty.
     */
    public PlatformBridge(Map initialValues) {
        this.kind = 0;
        initialValues.getClass();
        first = new LinkedHashMap(initialValues);
        second = new LinkedHashMap();
        third = new LinkedHashMap();
        fourth = new LinkedHashMap();
        fifth = new g_2(this, 1);
    }

    public PlatformBridge(e_2 owner, Object firstValue, Object secondValue, Object thirdValue, i callback, int kind) {
        this.kind = kind;
        fifth = owner;
        first = firstValue;
        second = secondValue;
        third = thirdValue;
        fourth = callback;
    }

    public PlatformBridge(int kind) {
        this.kind = kind;
    }

    public PlatformBridge(e0_2 primaryCamera, e0_2 secondaryCamera, p0.e_2 input) {
        this.kind = 11;
        second = primaryCamera;
        third = secondaryCamera;
        first = input;
    }

    /**
     * Names every missing property rather than stopping at the first. With first and third null,
     * the message ends " surface mirrorMode". Returns null after reporting.
     */
    public j_2 buildSurfaceConfig() {
        String str = "";
        if (((v0_2) first) == null) {
            str = " surface";
        }
        if (((List) second) == null) {
            str = str.concat(" sharedSurfaces");
        }
        if (((Integer) third) == null) {
            str = str.concat(" mirrorMode");
        }
        if (((Integer) fourth) == null) {
            str = str.concat(" surfaceGroupId");
        }
        if (((a0.g0_2) fifth) == null) {
            str = str.concat(" dynamicRange");
        }
        if (str.isEmpty()) {
            return new j_2((v0_2) first, (List) second, (Integer) third, (Integer) fourth, (a0.g0_2) fifth);
        }
        c_2.m("Missing required properties:" + str);
        return null;
    }

    public void linkSurfaceOutputs(e0_2 primaryCamera, e0_2 secondaryCamera, l_2 primaryEdge, l_2 secondaryEdge, Map.Entry entry) {
        l_2 outputEdge = (l_2) entry.getValue();
        a0.e_2.a("DualSurfaceProcessorNode", "     -> outputEdge = " + outputEdge);
        int primaryValue = ((p0.a_2) entry.getKey()).a.c;
        Size size = primaryEdge.g.a;
        Rect rect = ((p0.a_2) entry.getKey()).a.d;
        // A camera is passed only when that edge's c flag is set; otherwise null goes into the
        // info.
        e0_2 primaryCameraOrNull = primaryEdge.c ? primaryCamera : null;
        a0.j_2 primaryInfo = new a0.j_2(size, rect, primaryCameraOrNull, ((p0.a_2) entry.getKey()).a.f, ((p0.a_2) entry.getKey()).a.g);
        a0.j_2 secondaryInfo = new a0.j_2(secondaryEdge.g.a, ((p0.a_2) entry.getKey()).b.d, secondaryEdge.c ? secondaryCamera : null, ((p0.a_2) entry.getKey()).b.f, ((p0.a_2) entry.getKey()).b.g);
        outputEdge.getClass();
        lb.a();
        outputEdge.a();
        // This check runs before j is set, so a second link on the same edge fails here.
        dd.f("Consumer can only be linked once.", !outputEdge.j);
        outputEdge.j = true;
        k_2 surfaceOutput = outputEdge.l;
        d_2 future = j0.g_2.g(surfaceOutput.c(), new o0.i(outputEdge, surfaceOutput, primaryValue, primaryInfo, secondaryInfo), bc_2.d());
        o_2 callback = new o_2(this, outputEdge, 15);
        i0.d_2 executor = bc_2.d();
        future.a(new j0.f_2(future, callback, 0), executor);
    }

    public Display getDisplay() {
        Activity activity = (Activity) first;
        // Activity.getDisplay exists only from API level 30; below that, the window manager's
        // default display is used.
        if (Build.VERSION.SDK_INT < 30) {
            Object systemService = activity.getSystemService("window");
            systemService.getClass();
            Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
            defaultDisplay.getClass();
            return defaultDisplay;
        }
        // May return null even on API level 30 and above, hence the same fallback.
        Display display = activity.getDisplay();
        if (display != null) {
            return display;
        }
        Object systemService2 = activity.getSystemService("window");
        systemService2.getClass();
        Display defaultDisplay2 = ((WindowManager) systemService2).getDefaultDisplay();
        defaultDisplay2.getClass();
        return defaultDisplay2;
    }

    public ja.e_2 getScreenOrientation() {
        int rotation = getDisplay().getRotation();
        // Rotation 1 maps to LANDSCAPE_LEFT and 3 to LANDSCAPE_RIGHT. Any value outside 0 to 3
        // falls back to PORTRAIT_UP.
        return rotation != 0 ? rotation != 1 ? rotation != 2 ? rotation != 3 ? ja.e_2.PORTRAIT_UP : ja.e_2.LANDSCAPE_RIGHT : ja.e_2.PORTRAIT_DOWN : ja.e_2.LANDSCAPE_LEFT : ja.e_2.PORTRAIT_UP;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 2:
                return new o0_2((y6.e_2) ((j8.c_2) this.first).U, (a8.f_2) ((j8.d_2) this.second).get(), (k8.j_2) ((j8.d_2) this.third).get(), (h8.l_2) ((j8.d_2) this.fourth).get(), (za.g_2) ((j8.d_2) this.fifth).get());
            case 9:
                return new k8.c_2((d1_2) ((j8.d_2) this.first).get(), (a8.f_2) ((j8.d_2) this.second).get(), (h8.b_2) ((j8.d_2) this.third).get(), (k8.d_2) ((j8.d_2) this.fourth).get(), (k8.o_2) ((j8.d_2) this.fifth).get());
            // Every kind except 2 and 9 lands here and expects the five-provider layout.
            default:
                return new l4.a_2((Executor) ((va.a_2) this.first).get(), (h4.e_2) ((va.a_2) this.second).get(), (f2_2) ((f2_2) this.third).get(), (n4.f_2) ((va.a_2) this.fourth).get(), (n4.f_2) ((va.a_2) this.fifth).get());
        }
    }

    @Override
    public void a(Object value) {
        switch (this.kind) {
            // Success and failure both call completion with null. The caller learns the outcome
            // only from which store ends up in storage.c.
            case 7: {
                f2_2 completion = (f2_2) this.fourth;
                SharedPreferences preferences = (SharedPreferences) this.second;
                f_2 fallbackStorage = (f_2) this.first;
                e_2 storage = (e_2) this.fifth;
                try {
                    storage.s(fallbackStorage, preferences, storage.d);
                    // Switched only after the copy in s returns, so a failed copy leaves the
                    // fallback store active.
                    storage.c = preferences;
                    Log.i("FlutterSecureStorage", "Migration completed successfully. Now using custom cipher storage.");
                    e_2.y((g0_2) this.third);
                    completion.a(null);
                    return;
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Migration failed. Falling back to EncryptedSharedPreferences.", e);
                    storage.c = fallbackStorage;
                    completion.a(null);
                    return;
                }
            }
            default: {
                j1.a_2.v(value);
                y_2 callback = (y_2) this.fourth;
                e_2 storage = (e_2) this.fifth;
                try {
                    Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
                    com.it_nomads.fluttersecurestorage.ciphers.g_2 biometricCipher = storage.e.d(storage.b, (Cipher) this.first);
                    Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
                    // Data is re-encrypted before storage.d is replaced. A failure here keeps the
                    // previous cipher in d.
                    e_2.e((HashMap) this.second, (SharedPreferences) this.third, biometricCipher);
                    storage.d = biometricCipher;
                    Log.i("FlutterSecureStorage", "Non-biometric→Biometric migration completed! Data now requires biometric authentication.");
                    callback.a(null);
                    return;
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
                    callback.m(e);
                    return;
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // Drops the listener stored by e.
        this.second = null;
    }

    @Override
    public void m(Exception error) {
        switch (this.kind) {
            // Same fallback as a failed migration in a: the fallback store, and completion with
            // null.
            case 7:
                Log.e("FlutterSecureStorage", "Cipher initialization failed during migration. Using EncryptedSharedPreferences.", error);
                ((e_2) this.fifth).c = (f_2) this.first;
                ((f2_2) this.fourth).a(null);
                return;
            default:
                Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", error);
                ((y_2) this.fourth).m(new Exception("Migration cancelled: Biometric authentication failed", error));
                return;
        }
    }

    /**
     * The value is stored first, and only then pushed to any live or flow holder for the key. Keys
     * without holders are only stored.
     */
    public void putValue(Object value, String key) {
        key.getClass();
        ((LinkedHashMap) this.first).put(key, value);
        wb.e0_2 liveValue = (wb.e0_2) ((LinkedHashMap) this.third).get(key);
        if (liveValue != null) {
            liveValue.b(value);
        }
        wb.e0_2 flowValue = (wb.e0_2) ((LinkedHashMap) this.fourth).get(key);
        if (flowValue != null) {
            flowValue.b(value);
        }
    }

    @Override
    public void e(ka.g_2 listener) {
        this.second = listener;
    }

    public static InetSocketAddress toInetSocketAddress(String otherSocket) throws MalformedURLException, UnknownHostException {
        URL url = new URL("https://".concat(otherSocket));
        return new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
    }

    @Override
    public String resolverProcess(int protocol, String source, String target, int uid) {
        source.getClass();
        target.getClass();
        try {
            return (String) ((h0_2) this.second).h(protocol, toInetSocketAddress(source), toInetSocketAddress(target), uid);
        } catch (Exception e) {
            // Only the first failure per instance is reported; every failure still returns an
            // empty string.
            if (((AtomicBoolean) this.fifth).compareAndSet(false, true)) {
                ((p_2) this.third).f("package resolution", e);
            }
            return "";
        }
    }

    @Override
    public boolean protect(int fd) {
        p_2 reporter = (p_2) this.third;
        AtomicBoolean reported = (AtomicBoolean) this.fourth;
        try {
            boolean bool = (Boolean) ((a4.g0_2) this.first).g(fd);
            // A false result counts as a failure and shares the one-shot flag with thrown errors,
            // so only the first of either is reported.
            if (!bool && reported.compareAndSet(false, true)) {
                reporter.f("socket protection", null);
                return bool;
            }
            return bool;
        } catch (Exception e) {
            if (reported.compareAndSet(false, true)) {
                reporter.f("socket protection", e);
            }
            // A thrown error is treated as the socket not being protected.
            return false;
        }
    }
}
