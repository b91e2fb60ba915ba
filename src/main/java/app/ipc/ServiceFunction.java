/*
 * Function object that startCore passes to Core. When invoked with a string, it launches a
 * SetupUploadContinuation on the captured RemoteService scope, carrying the string, the done
 * callback and the callback.
 */
package app.ipc;

import com.mivario.clash.service.RemoteService;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Lambda function for service operations
 */
public final class ServiceFunction implements Function1 {
    
    /**
     * 0 runs the startCore body.
     */
    public final int kind;
    /** startCore body. */
    private static final int KIND_START_CORE = 0;

    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * This is the only constructor, so kind is always KIND_START_CORE, and first, second and third
     * hold service, done and callback in that order.
     */
    public ServiceFunction(RemoteService service, VoidInterface done, CallbackInterface callback) {
        this.kind = KIND_START_CORE;
        this.first = service;
        this.second = done;
        this.third = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case KIND_START_CORE: {
                RemoteService service = (RemoteService) first;
                VoidInterface done = (VoidInterface) second;
                CallbackInterface callback = (CallbackInterface) third;
                String payload = (String) obj;
                BuildersKt.launch(service, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetupUploadContinuation(payload, done, callback, null));
                return Unit.INSTANCE;
            }

            default:
                // Any kind other than 0 fails with IllegalStateException naming the kind.
                throw new IllegalStateException("kind " + kind);
        }
    }

}
