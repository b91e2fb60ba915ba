/*
 * Runs one of two coroutine bodies. Case 6 sends notification parameters to a remote service
 * interface and turns a RemoteException into an IllegalStateException. Case 7 registers a callback
 * action with the host's request registry, then either asks the activity for the notification
 * permission or completes the request at once. Callers go through invoke, which builds a fresh
 * copy via create and runs invokeSuspend once. Neither body ever suspends, so each returns Unit.
 */
package app.picker;

import app.ipc.RemoteInterface;
import app.ipc.ServiceAction;
import app.vpn.VpnStateWatcher;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.mivario.clash.service.models.NotificationParams;

import common.GlobalState;

import java.lang.ref.Reference;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import permissions.PermissionHost;
import permissions.RequestRegistry;

/**
 * A two-argument suspend lambda with two bodies chosen by caseIndex (6 and 7). receiver holds the first
 * invoke argument and argument holds the captured value. The first constructor sets both; the
 * second leaves receiver for create to set.
 */
public final class SwitchSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Selects the body in create, invoke and invokeSuspend: 6 for the notification update, and any
     * other value for the permission path.
     */
    public final int caseIndex;
    public final Object argument;
    /**
     * Not final because create for case 6 sets it after construction.
     */
    public Object receiver;

    public SwitchSuspendLambda(Object receiver, Object argument, Continuation completion, int caseIndex) {
        // The 2 is the lambda's arity, matching Function2.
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
     * Case 7 keeps the receiver captured at construction and ignores value. Case 6 binds value as
     * the new receiver.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (caseIndex) {
            case 6:
                NotificationParams params = (NotificationParams) argument;
                SwitchSuspendLambda paramsLambda = new SwitchSuspendLambda(params, completion, 6);
                paramsLambda.receiver = value;
                return paramsLambda;
            default:
                return new SwitchSuspendLambda((PermissionHost) receiver, (VpnStateWatcher) argument, completion, 7);
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each case casts value to the receiver type its body expects, builds a fresh copy and runs
        // it once with Unit as the resume value.
        switch (caseIndex) {
            case 6: {
                SwitchSuspendLambda lambda = (SwitchSuspendLambda) create((RemoteInterface) value, (Continuation) completion);
                return lambda.invokeSuspend(Unit.INSTANCE);
            }
            default: {
                SwitchSuspendLambda lambda = (SwitchSuspendLambda) create((CoroutineScope) value, (Continuation) completion);
                return lambda.invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 6: {
                RemoteInterface service = (RemoteInterface) receiver;
                // Rethrows if the resume value carries a failure. The Unit passed in by invoke
                // always passes.
                ResultKt.throwOnFailure(result);
                NotificationParams params = (NotificationParams) argument;
                try {
                    service.updateNotification(params);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                PermissionHost host = (PermissionHost) receiver;
                RequestRegistry registry = host.requests;
                VpnStateWatcher callback = (VpnStateWatcher) argument;
                // The registered ServiceAction wraps the callback, and the returned code links the
                // permission answer back to this registration.
                int requestCode = registry.register(new ServiceAction(callback, 12));
                try {
                    Reference activityRef = host.activityRef;
                    Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
                    // Asks at runtime only on API 33 and up, when the host has not already handled
                    // the permission and the activity can still be reached through its reference.
                    // Otherwise, or when the permission is already granted, the request completes
                    // as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !host.permissionHandled && activity != null) {
                        if (GlobalState.application.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
                            // Returns without completing, leaving the registry entry open because
                            // the answer arrives later under requestCode.
                            return Unit.INSTANCE;
                        }
                    }
                    registry.complete(requestCode, true);
                } catch (Exception e) {
                    // A failure during the check or the request is logged by exception class name
                    // only, and the request is completed as denied.
                    Log.d("[appcore]", "Notification permission request failed: " + e.getClass().getSimpleName());
                    registry.complete(requestCode, false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
