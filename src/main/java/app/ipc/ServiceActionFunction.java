/*
 * Function object that receives a string and acts on it according to kind, using two captured
 * objects whose types depend on that kind. The first three kinds capture a RemoteService as a
 * coroutine scope and launch work on it. That work forwards the string to an event listener,
 * forwards it to a callback, or rebinds a service binding after a disconnect. Any other kind
 * settles a plugin's pending call with the string.
 */
package app.ipc;

import android.util.Log;

import app.binding.BindingCoroutine;
import app.vpn2.CoreBridge;
import app.plugin.PendingCall;
import app.plugin.ServicePlugin;
import app.vpn.ServiceBinding;
import com.mivario.clash.service.RemoteService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Lambda function for service actions
 */
public final class ServiceActionFunction implements Function1 {
    
    /**
     * Selects the branch that invoke runs. Any value other than 0–2 runs the pending-call branch.
     */
    public final int kind;
    /** Forwards core events to the event listener. */
    static final int KIND_EVENT_LISTENER = 0;
    /** Forwards a core result to the callback. */
    static final int KIND_CALLBACK = 1;
    /** Handles a disconnected background service. */
    static final int KIND_SERVICE_DISCONNECTED = 2;
    /**
     * first and second mean different things per kind. For kinds 0 to 2 they are a RemoteService
     * plus an EventInterface, a CallbackInterface, or an ObjectRef holding a ServiceBinding. For
     * any other kind they are a ServicePlugin plus a PendingCall. A mismatch fails with
     * ClassCastException inside invoke.
     */
    public final Object first;
    public final Object second;

    public ServiceActionFunction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object secondValue = this.second;
        Object firstValue = this.first;
        switch (kind) {
            case KIND_EVENT_LISTENER: {
                RemoteService service = (RemoteService) firstValue;
                EventInterface eventListener = (EventInterface) secondValue;
                String event = (String) obj;
                BuildersKt.launch(service, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetupUploadContinuation(event, eventListener, null));
                return unit;
            }

            case KIND_CALLBACK: {
                RemoteService service = (RemoteService) firstValue;
                CallbackInterface callback = (CallbackInterface) secondValue;
                String message = (String) obj;
                BuildersKt.launch(service, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UploadChunksContinuation(message, callback, null));
                return unit;
            }

            case KIND_SERVICE_DISCONNECTED: {
                RemoteService service = (RemoteService) firstValue;
                Ref.ObjectRef delegateRef = (Ref.ObjectRef) secondValue;
                String message = (String) obj;
                // The ObjectRef must be filled by the time a disconnect message arrives, or
                // throwUninitializedPropertyAccessException fires. The throw null after that call
                // is never reached, because the call always throws.
                Object object = delegateRef.element;
                if (object != null) {
                    ServiceBinding binding = (ServiceBinding) object;
                    Log.d("[acmevpn]", "Background service disconnected: " + message);
                    BuildersKt.launch(service, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BindingCoroutine(binding, null, 1));
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("nextDelegate");
                throw null;
            }

            default: {
                ServicePlugin servicePlugin = (ServicePlugin) firstValue;
                PendingCall pendingCall = (PendingCall) secondValue;
                String value = (String) obj;
                // The call is removed first, so the plugin stops tracking it whichever way it
                // ends.
                servicePlugin.pendingCalls.remove(pendingCall);
                long lastTick = pendingCall.tick;
                // A result only counts for the current tick: a call recorded at tick 3 fails once
                // the last tick is 4. compareAndSet lets only the first completion reach result,
                // so a late duplicate is dropped.
                if (lastTick == CoreBridge.getLastTick()) {
                    if (pendingCall.completed.compareAndSet(false, true)) {
                        pendingCall.result.success(value);
                    }
                } else {
                    pendingCall.fail("Core service connection was replaced");
                }
                return unit;
            }
        }
    }
}
