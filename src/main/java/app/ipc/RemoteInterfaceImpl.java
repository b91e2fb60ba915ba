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
        // Attaching lets an in-process caller's queryLocalInterface return this object directly,
        // with no parceling.
        attachInterface(this, RemoteInterface.DESCRIPTOR);
    }
    
    /**
     * ServiceFunction takes the done interface before the callback, the reverse of this method's
     * parameters.
     */
    @Override
    public void startCore(String arg0, String arg1, CallbackInterface arg2, VoidInterface arg3) {
        // Delegate to Core
        Core.Companion.startCore(arg0, arg1,
            new ServiceFunction(
                service, arg3, arg2));
    }
    
    @Override
    public void requestResult(ResultInterface arg0) {
        RemoteService instance = this.service;
        BuildersKt.launch(instance, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new RequestResultCoroutine(instance, arg0, null, 0));
    }
    
    @Override
    public void registerCallback(String arg0, CallbackInterface arg1) {
        Core.Companion.invokeAction(arg0, new ServiceActionFunction(this.service, arg1, 
            ServiceActionFunction.KIND_CALLBACK));
    }

    @Override
    public void removeEventListener(EventInterface arg0) {
        StringBuilder append = new StringBuilder().append("RemoveEventListener ");
        // Logs true when the listener is null, which is when it is being cleared.
        StringBuilder append2 = append.append(Boolean.valueOf(arg0 == null));
        Log.d("[acmevpn]", append2.toString());

        // A non-null listener replaces the core's event listener, and null clears it.
        boolean hasListener = arg0 != null;
        if (hasListener) {
            ServiceActionFunction serviceActionFunction1 = new ServiceActionFunction(this.service, arg0,
                    ServiceActionFunction.KIND_EVENT_LISTENER);
            Core.Companion.setEventListener(serviceActionFunction1);
        } else {
            Core.Companion.setEventListener(null);
        }
    }

    @Override
    public void updateNotification(NotificationParams arg0) {
        ServiceState.notificationParams.setValue(arg0);
    }

    @Override
    public long getUptime() {
        // Returns ServiceState.startTime exactly as stored, with no arithmetic here.
        return ServiceState.startTime;
    }

    @Override
    public void setLogEnabled(boolean arg0) {
        Logger.setEnabled(arg0);
    }

    @Override
    public void startService(VpnOptions arg0, long arg1, ResultInterface arg2) {
        Log.d("[acmevpn]", "remote startService");
        // Stored before the job is launched. It can be null if the caller sent the null presence
        // flag.
        ServiceState.vpnOptions = arg0;

        RemoteService instance = this.service;
        BuildersKt.launch(instance, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new StartVpnJobCoroutine(instance, arg2, arg1, null));
    }
}
