/*
 * Runs one of five coroutine bodies picked by variant: query a long from a service proxy, log a
 * failed remote-config fetch, start a service runner, stop a runner together with any registered
 * session, and report whether a store state is past UninitializedState. invoke builds a fresh
 * instance through create and runs it. Variants 1 and 2 discard the body's result and return Unit;
 * the others return it. Variants 0, 2 and 3 carry this instance's arg into the copy, while 1 and 4
 * take the call's first argument as arg.
 */
package app.service;

import android.util.Log;

import coroutines.Continuation;
import functions.Function2;
import internal.SuspendLambda;
import ipc.ServiceProxy;
import ipc.ServiceRegistry;
import ipc.ServiceRunner;
import jobs.CoroutineScope;
import lang.Unit;
import app.session.IntentSession;
import store.StoreState;
import store.UninitializedState;
import util.ResultChecks;

/* Several suspend lambdas merged into one class; variant selects which body runs. */
public final class ServiceControlLambda extends SuspendLambda implements Function2 {
    public final int variant;
    public Object arg;

    public ServiceControlLambda(Object arg, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (variant) {
            case 0:
                return ((ServiceControlLambda) create((CoroutineScope) o1, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                {
                    ServiceControlLambda lambda = (ServiceControlLambda) create((String) o1, (Continuation) o2);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    ServiceControlLambda lambda = (ServiceControlLambda) create((CoroutineScope) o1, (Continuation) o2);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                return ((ServiceControlLambda) create((CoroutineScope) o1, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ServiceControlLambda) create((StoreState) o1, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (variant) {
            case 0:
                return new ServiceControlLambda(this.arg, continuation, 0);
            case 1:
                {
                    // The 2 here is the arity passed to the second constructor, not an arg value;
                    // arg is set on the next line.
                    ServiceControlLambda lambda = new ServiceControlLambda(2, continuation, 1);
                    lambda.arg = value;
                    return lambda;
                }
            case 2:
                return new ServiceControlLambda(this.arg, continuation, 2);
            case 3:
                return new ServiceControlLambda(this.arg, continuation, 3);
            default:
                {
                    ServiceControlLambda lambda = new ServiceControlLambda(2, continuation, 4);
                    lambda.arg = value;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object o1) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                {
                    ResultChecks.throwOnFailure(o1);
                    long value = ((ServiceProxy) arg).queryLong();
                    // The long is boxed, since invokeSuspend returns Object.
                    return new Long(value);
                }
            case 1:
                {
                    ResultChecks.throwOnFailure(o1);
                    Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) arg);
                    return unit;
                }
            case 2:
                ResultChecks.throwOnFailure(o1);
                ((ServiceRunner) arg).start();
                return unit;
            case 3:
                {
                    ResultChecks.throwOnFailure(o1);
                    ((ServiceRunner) arg).stop();
                    // The runner is stopped before the session is looked up, so the runner stops
                    // even when no session is registered.
                    IntentSession session = ServiceRegistry.session;
                    if (session != null) {
                        session.stop();
                    } else {
                        // The result is null when no session was registered and Unit when one was
                        // stopped.
                        unit = null;
                    }
                    return unit;
                }
            default:
                ResultChecks.throwOnFailure(o1);
                // Returns true for any state that is not an UninitializedState, including a null
                // arg.
                return !((StoreState) arg instanceof UninitializedState);
        }
    }

    /**
     * Arity constructor: leaves arg null for create to fill.
     */
    public ServiceControlLambda(int arity, Continuation continuation, int variant) {
        super(arity, continuation);
        this.variant = variant;
    }
}
