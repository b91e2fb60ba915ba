/*
 * Forwards one argument to one of nine actions picked by variant: relay a message to the service
 * callback, connect or disconnect a ServiceManager, report a crash over a method channel, clear
 * the stored service connection, protect a socket through the VPN service, build a component,
 * register an activity listener, or pass an error to a handler. Each branch casts the argument,
 * and where needed the bound receiver, to the types it expects, so a mismatched pairing fails with
 * ClassCastException. Most branches return Unit; the connect, disconnect, protect and component
 * branches return their call's result.
 */
package app.service;

import android.util.Log;

import com.mivario.clash.service.VpnService;

import appcore.AppInstance;
import binding.PluginBinding;
import channelutil.ChannelCalls;
import components.ComponentKey;
import coroutines.Continuation;
import engine.PluginBindingImpl;
import functions.Function1;
import ipc.ServiceRegistry;
import jobs.ErrorHandler;
import lang.Unit;
import messaging.ActivityListener;
import messaging.MethodChannelHandle;
import plugin.ServicePlugin;
import reflect.FunctionReferenceBase;
import reflect.LateinitErrors;
import registry.Component;
import registry.ComponentFactory;

/* Several function references merged into one class; variant selects which target is called. */
public final class CallbackLambda extends FunctionReferenceBase implements Function1 {
    public final int variant;

    public CallbackLambda(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int variant) {
        super(arity, receiver, owner, name, signature, flags, extra);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object o) {
        // The variant is read into a local once, and the same local decides the branch for the
        // whole call.
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        Object target = receiver;
        switch (variant) {
            case 0:
                {
                    String message = (String) o;
                    // The target is looked up in CoreBridge.service on every call; when none is
                    // set, the message is dropped and Unit is still returned.
                    CallbackLambda callback = CoreBridge.service;
                    if (callback != null) {
                        callback.invoke(message);
                    }
                    return unit;
                }
            case 1:
                {
                    Continuation continuation = (Continuation) o;
                    // The continuation result is returned unchanged, so whatever disconnect or
                    // connect gives back reaches the caller directly.
                    return ((ServiceManager) target).disconnect(continuation);
                }
            case 2:
                {
                    Continuation continuation = (Continuation) o;
                    return ((ServiceManager) target).connect(continuation);
                }
            case 3:
                {
                    String message = (String) o;
                    ServicePlugin plugin = (ServicePlugin) target;
                    // The status becomes STOP before the channel is checked, so it stays STOP even
                    // when the missing channel ends this call with an exception.
                    ServiceManager.status.update(ServiceStatus.STOP);
                    MethodChannelHandle channel = plugin.flutterMethodChannel;
                    if (channel == null) {
                        LateinitErrors.uninitialized("flutterMethodChannel");
                        throw null;
                    }
                    // The crash message goes to the channel under the method name "crash".
                    ChannelCalls.invoke(channel, "crash", message);
                    return unit;
                }
            case 4:
                {
                    String reason = (String) o;
                    String message = "Background service disconnected: ".concat(reason);
                    Log.d("[appsvc]", message);
                    // Both registry entries are cleared together, so later lookups see neither a
                    // connection nor a session.
                    ServiceRegistry.connection = null;
                    ServiceRegistry.session = null;
                    return unit;
                }
            case 5:
                {
                    // Any Number is accepted and narrowed to int; for example, a Long 7 becomes 7.
                    int intValue = ((Number) o).intValue();
                    return ((VpnService) target).protect(intValue);
                }
            case 6:
                {
                    ComponentKey key = (ComponentKey) o;
                    Component component;
                    // A null key falls back to Component.DEFAULT_KEY. The factory is fetched from
                    // the app instance on every call rather than cached.
                    if (key == null) {
                        ComponentFactory factory = (ComponentFactory) AppInstance.getInstance().get(ComponentFactory.class);
                        component = factory.create(Component.DEFAULT_KEY);
                    } else {
                        component = ((ComponentFactory) AppInstance.getInstance().get(ComponentFactory.class)).create(key);
                    }
                    return component;
                }
            case 7:
                {
                    // The cast to PluginBindingImpl means a binding of any other implementation
                    // fails here before the listener is added.
                    ActivityListener listener = (ActivityListener) o;
                    ((PluginBindingImpl) (PluginBinding) target).listeners.add(listener);
                    return unit;
                }
            default:
                {
                    // Every variant not matched above treats the argument as a Throwable and hands
                    // it to the receiver's error handler.
                    Throwable e = (Throwable) o;
                    ((ErrorHandler) target).handle(e);
                    return unit;
                }
        }
    }
}
