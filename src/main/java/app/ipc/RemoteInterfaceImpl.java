/*
 * Handles remote calls on the service side, after the stub has decoded each transaction on a
 * binder thread. Each method does one of three things. It passes work to Core together with a
 * function object whose invoke forwards a string to the client's callbacks. It launches a
 * coroutine on the RemoteService scope. Or it reads or writes shared ServiceState. launch returns
 * at once, so the client's call completes before the launched work finishes, and results come
 * later through the callbacks passed in.
 */
package app.ipc;

import android.util.Log;

import app.vpn.Logger;
import com.mivario.clash.core.Core;
import com.mivario.clash.service.RemoteService;
import com.mivario.clash.service.models.NotificationParams;
import com.mivario.clash.service.models.VpnOptions;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Actual implementation of RemoteInterface that runs in the service
 */
public final class RemoteInterfaceImpl extends RemoteInterfaceStub {
    public final RemoteService service;
    
    public RemoteInterfaceImpl(RemoteService service) {
        this.service = service;
        attachInterface(this, RemoteInterface.DESCRIPTOR);
    }
    
    @Override
    public void startCore(String params, String homeDir, CallbackInterface callback, VoidInterface done) {
        // Delegate to Core
        Core.Companion.startCore(params, homeDir,
            new ServiceFunction(
                service, done, callback));
    }
    
    @Override
    public void requestResult(ResultInterface result) {
        RemoteService instance = this.service;
        BuildersKt.launch(instance, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new RequestResultCoroutine(instance, result, null, 0));
    }
    
    @Override
    public void registerCallback(String request, CallbackInterface callback) {
        Core.Companion.invokeAction(request, new ServiceActionFunction(this.service, callback, 
            ServiceActionFunction.KIND_CALLBACK));
    }

    @Override
    public void removeEventListener(EventInterface listener) {
        // The log shows true when the listener is absent. A non-null listener is wrapped so that
        // each event string is forwarded to it, and null clears the Core event listener.
        Log.d("[acmevpn]", "RemoveEventListener " + (listener == null));

        if (listener != null) {
            Core.Companion.setEventListener(new ServiceActionFunction(this.service, listener,
                    ServiceActionFunction.KIND_EVENT_LISTENER));
        } else {
            Core.Companion.setEventListener(null);
        }
    }

    @Override
    public void updateNotification(NotificationParams params) {
        ServiceState.notificationParams.setValue(params);
    }

    @Override
    public long getUptime() {
        return ServiceState.startTime;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    @Override
    public void startService(VpnOptions options, long timeout, ResultInterface result) {
        Log.d("[acmevpn]", "remote startService");
        // Options go into shared ServiceState before the job is launched, so anything the job
        // reads from there already sees them.
        ServiceState.vpnOptions = options;

        RemoteService instance = this.service;
        BuildersKt.launch(instance, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new StartVpnJobCoroutine(instance, result, timeout, null));
    }
}
