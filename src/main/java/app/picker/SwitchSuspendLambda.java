package app.picker;

import app.ipc.RemoteInterface;
import app.ipc.ServiceAction;
import app.vpn.VpnStateWatcher;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.mivario.clash.Application;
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
    public final Object invoke(Object p1, Object p2) {
        // Each case casts p1 to the receiver type its body expects, builds a fresh copy and runs
        // it once with Unit as the resume value.
        switch (caseIndex) {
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
            case 6: {
                RemoteInterface service = (RemoteInterface) receiver;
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
                        GlobalState.INSTANCE.getClass();
                        Application application = GlobalState.application;
                        application.getClass();
                        // A nonzero result means the permission is not granted, since
                        // PERMISSION_GRANTED is 0.
                        if (application.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                            String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                            activity.requestPermissions(permissions, n);
                            return Unit.INSTANCE;
                        }
                    }
                    registry.complete(n, true);
                } catch (Exception e) {
                    String msg = "Notification permission request failed: " + e.getClass().getSimpleName();
                    GlobalState.INSTANCE.getClass();
                    Log.d("[appcore]", msg);
                    registry.complete(n, false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
