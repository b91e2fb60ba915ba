/*
 * Runs one of several unrelated tasks, picked by kind, on up to three stored arguments whose types
 * depend on kind; kinds 0 to 12 have their own cases and any other value runs the default. The
 * work happens only when run() is called, so the object can be handed to any executor or handler.
 * The typed constructors fix kind to 2, 3 or 7 and put each argument in the slot that branch
 * reads; with the general constructor the caller must pair kind and arguments, and a mismatch
 * fails with ClassCastException inside run().
 */
package app.service;

import app.channel.w1_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Rational;
import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

import g0.j1_2;
import g0.n1_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

import r5.ch;
import r5.dh;

import t.t1;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); 0 to 12 have cases, any other value runs the attribute-setting
     * default.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    public MultiTaskRunnable(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Sets kind 2 with the list in arg0, the key in arg1 and the observer in arg2, the slots case
     * 2 reads.
     */
    public MultiTaskRunnable(ArrayList list, androidx.lifecycle.d0_2 value, String key) {
        this.kind = 2;
        this.arg0 = list;
        this.arg2 = value;
        this.arg1 = key;
    }

    /**
     * Fixes kind 3 for an o0.c_2 session; case 7 runs the same steps for the p0.e_2 session set up
     * by the next constructor.
     */
    public MultiTaskRunnable(o0.c_2 session, a0.g0_2 config, x0.h_2 completer) {
        this.kind = 3;
        Map map = Collections.EMPTY_MAP;
        this.arg0 = session;
        this.arg1 = config;
        this.arg2 = completer;
    }

    public MultiTaskRunnable(p0.e_2 source, a0.g0_2 config, x0.h_2 completer) {
        this.kind = 7;
        Map map = Collections.EMPTY_MAP;
        this.arg0 = source;
        this.arg1 = config;
        this.arg2 = completer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Calls channel.a with the method name and arg2 as its argument, passing a
            // MethodResultHandler built for that name to receive the reply.
            case 0: {
                cb.p_2 channel = (cb.p_2) this.arg0;
                String methodName = (String) this.arg1;
                var resultHandler = new MethodResultHandler(methodName);
                channel.a(methodName, this.arg2, resultHandler);
                return;
            }
            case 1: {
                Throwable e = (Throwable) this.arg0;
                g0.a_2 feature = (g0.a_2) this.arg1;
                List rawProgramList = (List) this.arg2;
                // A non-null Throwable in arg0 goes to onError and the list is not delivered;
                // otherwise the list goes to feature.b.n.
                if (e != null) {
                    feature.b.onError(e);
                } else {
                    feature.b.n(rawProgramList);
                }
                return;
            }
            case 2: {
                ArrayList<g0.b0_2> sessionList = (ArrayList) this.arg0;
                String sessionId = (String) this.arg1;
                androidx.lifecycle.d0_2 observer = (androidx.lifecycle.d0_2) this.arg2;
                // An IllegalArgumentException from the lookup or from j is swallowed, so the task
                // ends without reporting it.
                try {
                    g0.b0_2 matchedSession = null;
                    // Takes the first session whose c() equals the id; no match or a null m()
                    // leaves everything untouched.
                    for (g0.b0_2 session : sessionList) {
                        if (Intrinsics.areEqual(session.c(), sessionId)) {
                            matchedSession = session;
                            break;
                        }
                    }
                    g0.b0_2 targetSession = matchedSession;
                    if (targetSession != null) {
                        Object mErrorLiveData = targetSession.m();
                        if (mErrorLiveData != null) {
                            ((androidx.lifecycle.c0_2) mErrorLiveData).j(observer);
                        }
                    }
                } catch (IllegalArgumentException closedException) {
                }
                return;
            }
            case 3: {
                o0.c_2 session2 = (o0.c_2) this.arg0;
                a0.g0_2 transaction = (a0.g0_2) this.arg1;
                Map parameters = Collections.EMPTY_MAP;
                x0.h_2 future = (x0.h_2) this.arg2;
                try {
                    // The future completes with null when e returns, or fails with the
                    // RuntimeException e threw; other throwables are not caught here.
                    session2.a.e(transaction);
                    future.a(null);
                } catch (RuntimeException e2) {
                    future.b(e2);
                }
                return;
            }
            case 4: {
                o0.c_2 session3 = (o0.c_2) this.arg0;
                Runnable convertedTask = (Runnable) this.arg1;
                Runnable lockTask = (Runnable) this.arg2;
                // Runs exactly one of the two tasks, chosen by the session's j flag.
                if (session3.j) {
                    convertedTask.run();
                    return;
                } else {
                    lockTask.run();
                    return;
                }
            }
            case 5:
                ((jb.s_2) this.arg0).m((o0.k_2) this.arg1, (Map.Entry) this.arg2);
                return;
            case 6:
                ExternalParser.c((ExternalParser) this.arg0, (InputStream) this.arg1, (Metadata) this.arg2);
                return;
            case 7: {
                p0.e_2 session4 = (p0.e_2) this.arg0;
                a0.g0_2 captureConfig = (a0.g0_2) this.arg1;
                Map hashmap = Collections.EMPTY_MAP;
                x0.h_2 future2 = (x0.h_2) this.arg2;
                try {
                    session4.a.e(captureConfig);
                    future2.a(null);
                } catch (RuntimeException e3) {
                    future2.b(e3);
                }
                return;
            }
            case 8: {
                p0.e_2 session5 = (p0.e_2) this.arg0;
                Runnable task1 = (Runnable) this.arg1;
                Runnable task2 = (Runnable) this.arg2;
                // Same choice as case 4, using the p0.e_2 session's f flag.
                if (session5.f) {
                    task1.run();
                    return;
                } else {
                    task2.run();
                    return;
                }
            }
            case 9: {
                t.x0_2 focusControl = (t.x0_2) this.arg0;
                x0.h_2 completer = (x0.h_2) this.arg1;
                a0.i0_2 action = (a0.i0_2) this.arg2;
                // An inactive camera fails the request at once without touching any stored state.
                if (!focusControl.d) {
                    completer.b(new a0.o_2("Camera is not active.", 0));
                    return;
                }
                Rect cropRegion = ((t1) focusControl.a.i_2.f).h();
                Rational aspectRatio;
                // Uses the stored aspect ratio e when set, else the width and height of the
                // rectangle from h(), e.g. 4000 by 3000 gives the ratio 4000/3000.
                if (focusControl.e != null) {
                    aspectRatio = focusControl.e;
                } else {
                    Rect sensorRect = ((t1) focusControl.a.i_2.f).h();
                    aspectRatio = new Rational(sensorRect.width(), sensorRect.height());
                }
                // Each metering kind is capped by the camera's maximum region count for it, a
                // missing characteristic counting as 0; b gets flag 1 for the AF list, 2 for AE
                // and 4 for AWB.
                Integer maxAfRegions = (Integer) focusControl.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                List aFRegionList = focusControl.b((List) action.b, maxAfRegions == null ? 0 : maxAfRegions.intValue(), aspectRatio, cropRegion, 1);
                Integer maxAeRegions = (Integer) focusControl.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                List aERegionList = focusControl.b((List) action.c, maxAeRegions == null ? 0 : maxAeRegions.intValue(), aspectRatio, cropRegion, 2);
                Integer maxAwbRegions = (Integer) focusControl.a.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                List aWBRegionList = focusControl.b((List) action.d, maxAwbRegions == null ? 0 : maxAwbRegions.intValue(), aspectRatio, cropRegion, 4);
                // Fails only when all three lists are empty; one supported kind is enough to go
                // on.
                if (aFRegionList.isEmpty() && aERegionList.isEmpty() && aWBRegionList.isEmpty()) {
                    completer.b(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    return;
                }
                ((HashSet) focusControl.a.b.b).remove(focusControl.n);
                // An earlier request still waiting in r is failed with a cancellation message
                // before the new completer replaces it.
                x0.h_2 preCompleter = focusControl.r;
                if (preCompleter != null) {
                    preCompleter.b(new a0.o_2("Cancelled by another startFocusAndMetering()", 0));
                    focusControl.r = null;
                }
                ((HashSet) focusControl.a.b.b).remove(null);
                // The previous auto-cancel future i is cancelled and cleared before new tasks are
                // scheduled.
                Future future3 = focusControl.i;
                if (future3 != null) {
                    future3.cancel(true);
                    focusControl.i = null;
                }
                focusControl.r = completer;
                MeteringRectangle[] aFMeteringRectArray = (MeteringRectangle[]) aFRegionList.toArray(t.x0_2.t);
                MeteringRectangle[] aEMeteringRectArray = (MeteringRectangle[]) aERegionList.toArray(t.x0_2.t);
                MeteringRectangle[] aWBMeteringRectArray = (MeteringRectangle[]) aWBRegionList.toArray(t.x0_2.t);
                // Next the old listener n is removed from the session's set and both futures, i
                // and the 5000 ms timeout j, are cancelled and cleared before the new region
                // arrays go into o, p and q.
                i0.d_2 taskRunner = focusControl.c;
                t.l_2 captureSession = focusControl.a;
                ((HashSet) captureSession.b.b).remove(focusControl.n);
                Future timeoutFuture = focusControl.i;
                if (timeoutFuture != null) {
                    timeoutFuture.cancel(true);
                    focusControl.i = null;
                }
                timeoutFuture = focusControl.j;
                if (timeoutFuture != null) {
                    timeoutFuture.cancel(true);
                    focusControl.j = null;
                }
                focusControl.o = aFMeteringRectArray;
                focusControl.p = aEMeteringRectArray;
                focusControl.q = aWBMeteringRectArray;
                long uptimeMillis;
                // With AF regions, g is set, l cleared and, while the camera is active, a single
                // capture is sent with CONTROL_AF_TRIGGER 1 (START) and the AE mode from t.l_2.p;
                // without them g is cleared and l set at once. Both paths keep captureSession.x()
                // for the listener.
                if (aFMeteringRectArray.length > 0) {
                    focusControl.g = true;
                    focusControl.l = false;
                    uptimeMillis = captureSession.x();
                    if (focusControl.d) {
                        w1_2 mConfigBuilder = new w1_2();
                        mConfigBuilder.X = focusControl.m;
                        mConfigBuilder.Y = true;
                        j1_2 mConfigOptionList = j1_2.f();
                        mConfigOptionList.p(s.b_2.W(CaptureRequest.CONTROL_AF_TRIGGER), 1);
                        mConfigOptionList.o(s.b_2.W(CaptureRequest.CONTROL_AE_MODE), g0.r0_2.HIGH_PRIORITY_REQUIRED, t.l_2.p(focusControl.a.e, 1));
                        mConfigBuilder.e(new s.b_2(n1_2.a(mConfigOptionList), 20));
                        mConfigBuilder.b(new f0.d_2());
                        focusControl.a.w(Collections.singletonList(mConfigBuilder.g()));
                    }
                } else {
                    focusControl.g = false;
                    focusControl.l = true;
                    uptimeMillis = captureSession.x();
                }
                // Resets h and checks whether q(1) returns 1 before registering a new t.v0_2
                // listener and storing it in n, where the next request finds it to remove.
                focusControl.h = 0;
                boolean afAutoMode = false;
                if (captureSession.q(1) == 1) {
                    afAutoMode = true;
                }
                t.v0_2 resultListener = new t.v0_2(focusControl, afAutoMode, uptimeMillis);
                focusControl.n = resultListener;
                captureSession.l(resultListener);
                // Each request gets the next counter value, e.g. k 6 becomes 7, and both scheduled
                // tasks are built with that value.
                long nextCounter = focusControl.k + 1L;
                focusControl.k = nextCounter;
                t.w0_2 timeoutTask = new t.w0_2(focusControl, nextCounter, 0);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // The timeout task is always scheduled for 5000 ms; the auto-cancel task is
                // scheduled only for a positive duration in action.a, in milliseconds.
                focusControl.j = taskRunner.schedule(timeoutTask, 5000L, timeUnit);
                long autoCancelDuration = action.a;
                if (autoCancelDuration > 0L) {
                    focusControl.i = taskRunner.schedule(new t.w0_2(focusControl, nextCounter, 1), autoCancelDuration, timeUnit);
                }
                return;
            }
            case 10: {
                u.f_2 callback = (u.f_2) this.arg0;
                CameraCaptureSession session6 = (CameraCaptureSession) this.arg1;
                Surface surfaceWrapper = (Surface) this.arg2;
                // Forwards the surface-prepared event to the wrapped state callback in callback.a.
                callback.a.onSurfacePrepared(session6, surfaceWrapper);
                return;
            }
            case 11: {
                b8.i monitor = (b8.i) this.arg0;
                t.j_2 request = (t.j_2) this.arg1;
                ListenableFuture future1 = (ListenableFuture) this.arg2;
                String TAG = "RequestMonitor";
                // Logs completion and drops the finished future from monitor.Y.
                Log.d(TAG, "RequestListener " + request + " done " + monitor);
                ((List) monitor.Y).remove(future1);
                return;
            }
            case 12: {
                l4.j_2 fReader = (l4.j_2) this.arg0;
                dh pendingFontLoader = (dh) this.arg1;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.arg2;
                try {
                    // A null result from ch.a is thrown as a RuntimeException and lands in the
                    // same catch as any other failure.
                    x1.m_2 core = ch.a(fReader.a);
                    if (core == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    x1.l_2 loader = (x1.l_2) core.a;
                    // Sets the loader's executor under its lock d before starting the load with a
                    // callback built from the pending loader and the same executor.
                    synchronized (loader.d) {
                        loader.f = threadPoolExecutor;
                    }
                    core.a.a(new x1.j_2(pendingFontLoader, threadPoolExecutor));
                } catch (Throwable e4) {
                    // Any failure is reported to the pending loader and the executor is shut down,
                    // so it takes no further tasks.
                    pendingFontLoader.a(e4);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            default: {
                z7.p_2 crashlyticsCore = (z7.p_2) this.arg0;
                String routeParamKey = (String) this.arg1;
                String newRoute = (String) this.arg2;
                z7.l_2 info = crashlyticsCore.h;
                info.getClass();
                // Passes the key and value to c; an IllegalArgumentException is rethrown when the
                // app is debuggable and otherwise only logged.
                try {
                    androidx.fragment.app.h0_2 registeredCallback = (androidx.fragment.app.h0_2) info.d.f0;
                    registeredCallback.c(routeParamKey, newRoute);
                    return;
                } catch (IllegalArgumentException e5) {
                    Context context3 = info.a;
                    if (context3 != null) {
                        int appFlags = context3.getApplicationInfo().flags;
                        if ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            throw e5;
                        }
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null);
                    return;
                }
            }
        }
    }

}
