/*
 * Suspend lambda that calls setEnabled(enabled) on target as an IServiceControl. invoke makes a
 * fresh copy through create with the new continuation and runs its body at once with Unit; since
 * the body never suspends, invoke always returns Unit.
 */
package app.service;

import com.mivario.clash.service.IServiceControl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetEnabledCoroutine extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final Object target;

    public SetEnabledCoroutine(Object target, Continuation completion, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
        super(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetEnabledCoroutine coroutine = (SetEnabledCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies target and enabled; only the continuation changes.
        Continuation coroutine = new SetEnabledCoroutine(target, completion, enabled);
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the coroutine was resumed with one, before setEnabled is
        // reached.
        ResultKt.throwOnFailure(obj);
        ((IServiceControl) target).setEnabled(enabled);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
