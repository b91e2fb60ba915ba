package app.picker;

import app.ipc.RemoteInterface;
import app.ipc.ServiceAction;
import app.ipc.SupplierAction;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import appstate.AppGlobals;

import callbacks.ResultCallback;

import collections.CollectionUtils;

import com.mivario.clash.Application;
import com.mivario.clash.service.models.NotificationParams;

import compat.PermissionCompat;

import continuations.Continuation;
import continuations.CoroutineContext;

import core.PostedTask;

import coroutines.ContextKeys;
import coroutines.CoroutineLauncher;
import coroutines.CoroutineScope;
import coroutines.InterruptibleState;
import coroutines.Job;

import datastore.DataState;
import datastore.StoreState;

import functions.BinaryFunction;
import functions.UnaryFunction;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import lambdas.SuspendLambda;

import lang.Unit;

import migration.MigrationKeys;

import permissions.PermissionHost;
import permissions.RequestRegistry;

import prefs.MutablePrefs;
import prefs.PrefKey;

import support.Closeables;
import support.ResultChecks;

/**
 * A two-argument suspend lambda with eight bodies chosen by caseIndex. receiver holds the first
 * invoke argument and argument holds the captured value. The first constructor sets both; the
 * second leaves receiver for create to set.
 */
public final class SwitchSuspendLambda extends SuspendLambda implements BinaryFunction {

    public final int caseIndex;
    public final Object argument;
    public Object receiver;

    public SwitchSuspendLambda(Object receiver, Object argument, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.argument = argument;
    }

    public SwitchSuspendLambda(Object argument, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.argument = argument;
    }

    /**
     * Cases 0 and 7 keep the receiver captured at construction and ignore value. Every other case
     * binds value as the new receiver.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (caseIndex) {
            case 0:
                Uri uri = (Uri) argument;
                return new SwitchSuspendLambda((FilePickerResult) receiver, uri, completion, 0);
            case 1:
                UnaryFunction function = (UnaryFunction) argument;
                SwitchSuspendLambda functionLambda = new SwitchSuspendLambda(function, completion, 1);
                functionLambda.receiver = value;
                return functionLambda;
            case 2:
                List list = (List) argument;
                List nullableList = list;
                SwitchSuspendLambda listLambda = new SwitchSuspendLambda(nullableList, completion, 2);
                listLambda.receiver = value;
                return listLambda;
            case 3:
                StoreState newSize = (StoreState) argument;
                SwitchSuspendLambda sizeLambda = new SwitchSuspendLambda(newSize, completion, 3);
                sizeLambda.receiver = value;
                return sizeLambda;
            case 4:
                SupplierAction action = (SupplierAction) argument;
                SwitchSuspendLambda actionLambda = new SwitchSuspendLambda(action, completion, 4);
                actionLambda.receiver = value;
                return actionLambda;
            case 5:
                Set set = (Set) argument;
                SwitchSuspendLambda setLambda = new SwitchSuspendLambda(set, completion, 5);
                setLambda.receiver = value;
                return setLambda;
            case 6:
                NotificationParams params = (NotificationParams) argument;
                SwitchSuspendLambda paramsLambda = new SwitchSuspendLambda(params, completion, 6);
                paramsLambda.receiver = value;
                return paramsLambda;
            default:
                return new SwitchSuspendLambda((PermissionHost) receiver, (ResultCallback) argument, completion, 7);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each case casts p1 to the receiver type its body expects, builds a fresh copy and runs
        // it once with Unit as the resume value.
        switch (caseIndex) {
            case 0: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((CoroutineScope) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 1: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((MutablePrefs) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 2: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((MutablePrefs) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 3: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((StoreState) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 4: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((CoroutineScope) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 5: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((MutablePrefs) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            case 6: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((RemoteInterface) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
            default: {
                SwitchSuspendLambda method = (SwitchSuspendLambda) create((CoroutineScope) p1, (Continuation) p2);
                Unit val = Unit.INSTANCE;
                return method.invokeSuspend(val);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0: {
                FilePickerResult host = (FilePickerResult) receiver;
                Context appContext = host.context;
                Uri destination = (Uri) argument;
                // A failed resume result is rethrown before any work is done; every case does
                // this.
                ResultChecks.throwOnFailure(result);
                try {
                    byte[] data = host.bytes;
                    appContext.getClass();
                    // openOutputStream may return null. Then nothing is written, but the saved Uri
                    // is still resolved and reported.
                    OutputStream outputStream = appContext.getContentResolver().openOutputStream(destination);
                    if (outputStream != null) {
                        try {
                            // With null data the stream is opened and closed with nothing written.
                            if (data != null) {
                                outputStream.write(data);
                            }
                        } catch (Throwable th) {
                            // On a write failure the stream is closed with the original throwable
                            // passed along, then rethrown. An IOException then reaches the catch
                            // below.
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                Closeables.closeFinally(outputStream, th);
                                throw th2;
                            }
                        }
                        outputStream.close();
                    }
                    Uri filePath = FileUtils.resolveSavedUri(
                            appContext,
                            destination,
                            host.fileName,
                            host.fileType
                    );
                    // Both outcomes are posted to the main looper, so the host is always notified
                    // on that thread.
                    new Handler(Looper.getMainLooper()).post(new PostedTask(host, filePath, 24));
                } catch (IOException ex) {
                    Log.e("FilePickerDelegate", "Error while saving file", ex);
                    new Handler(Looper.getMainLooper()).post(new PostedTask(host, ex, 25));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ResultChecks.throwOnFailure(result);
                MutablePrefs preferences = (MutablePrefs) receiver;
                UnaryFunction function = (UnaryFunction) argument;
                function.invoke(preferences);
                return Unit.INSTANCE;
            }
            case 2: {
                MutablePrefs preferences = (MutablePrefs) receiver;
                ResultChecks.throwOnFailure(result);
                List<String> list = (List) argument;
                // A null key list clears every preference. Otherwise only the listed keys are
                // removed, and a null entry throws.
                if (list != null) {
                    for (String key : list) {
                        key.getClass();
                        preferences.remove(new PrefKey(key));
                    }
                } else {
                    preferences.checkNotFrozen();
                    preferences.map.clear();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ResultChecks.throwOnFailure(result);
                StoreState state = (StoreState) receiver;
                StoreState newState = (StoreState) argument;
                // True only when the current state is a DataState whose version is not newer than
                // the incoming one. For example, 3 against 3 gives true and 4 against 3 gives
                // false.
                return (state instanceof DataState) && state.version <= newState.version;
            }
            case 4: {
                ResultChecks.throwOnFailure(result);
                CoroutineContext ctx = ((CoroutineScope) receiver).getCoroutineContext();
                SupplierAction action = (SupplierAction) argument;
                try {
                    // the action can throw InterruptedException without declaring it
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The state object is tied to the Job in the context so the blocking action
                    // can follow its cancellation. A context without a Job is rejected.
                    InterruptibleState telemetry = new InterruptibleState();
                    Job jobImpl = (Job) ctx.get(ContextKeys.JOB);
                    if (jobImpl == null) {
                        throw new IllegalStateException(("Current context doesn't contain Job in it: " + ctx).toString());
                    }
                    telemetry.cancelHandle = CoroutineLauncher.attachHandler(jobImpl, true, telemetry);
                    // leave the loop once the state is confirmed as 0, 2 or 3; any other state is invalid
                    for (; ; ) {
                        int within = InterruptibleState.STATE.get(telemetry);
                        if (within == 0) {
                            if (InterruptibleState.STATE.compareAndSet(telemetry, within, 0)) {
                                break;
                            }
                        } else {
                            if ((within != 2) && (within != 3)) {
                                InterruptibleState.invalidState(within);
                                throw null;
                            }
                            break;
                        }
                    }

                    try {
                        action.perform();

                    } finally {
                        // Runs whether or not the action throws.
                        telemetry.clearInterrupt();
                    }

                    return Unit.INSTANCE;

                } catch (InterruptedException ex) {
                    // An interrupt becomes a CancellationException and keeps the
                    // InterruptedException as its cause.
                    throw (CancellationException) new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(ex);
                }
            }
            case 5: {
                ResultChecks.throwOnFailure(result);
                Set<PrefKey> keySet = ((MutablePrefs) receiver).asMap().keySet();
                ArrayList<String> arrayList = new ArrayList<String>(CollectionUtils.sizeOrDefault(keySet, 10));
                Iterator<PrefKey> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    arrayList.add(iterator.next().name);
                }

                Set<String> set = (Set) argument;
                // MigrationKeys.ALL always matches and an empty set never does.
                if (set == MigrationKeys.ALL) {
                    return true;
                }
                if (set != null && set.isEmpty()) {
                    return false;
                }

                Iterator iterator2 = set.iterator();
                boolean hasMatch = false;
                while (iterator2.hasNext()) {
                    if (arrayList.contains((String) iterator2.next()) == hasMatch) {
                        hasMatch = true;
                        break;
                    }
                }
                return hasMatch;
            }
            case 6: {
                RemoteInterface service = (RemoteInterface) receiver;
                ResultChecks.throwOnFailure(result);
                NotificationParams params = (NotificationParams) argument;
                service.updateNotification(params);
                return Unit.INSTANCE;
            }
            default: {
                ResultChecks.throwOnFailure(result);
                PermissionHost host = (PermissionHost) receiver;
                RequestRegistry registry = host.requests;
                ResultCallback callback = (ResultCallback) argument;
                // The request id is registered before any check. Every path below completes it,
                // except the one that hands it to the system permission prompt.
                int n = registry.register(new ServiceAction(callback, 12));
                try {
                    Reference weakReference = host.activityRef;
                    Activity activity = weakReference != null ? (Activity) weakReference.get() : null;
                    // The runtime prompt is used only on API 33 and above, only when not yet
                    // handled, and only while the activity is still referenced. Otherwise the
                    // request completes with true.
                    if (Build.VERSION.SDK_INT >= 33 && !host.permissionHandled && activity != null) {
                        AppGlobals.INSTANCE.getClass();
                        Application application = AppGlobals.application;
                        application.getClass();
                        // A nonzero result means the permission is not granted, since
                        // PERMISSION_GRANTED is 0.
                        if (PermissionCompat.checkSelfPermission(application, "android.permission.POST_NOTIFICATIONS") != 0) {
                            String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                            PermissionCompat.requestPermissions(activity, permissions, n);
                            return Unit.INSTANCE;
                        }
                    }
                    registry.complete(n, true);
                } catch (Exception e) {
                    String msg = "Notification permission request failed: " + e.getClass().getSimpleName();
                    AppGlobals.INSTANCE.getClass();
                    Log.d("[appcore]", msg);
                    registry.complete(n, false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
