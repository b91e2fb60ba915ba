/*
 * Frame for CoreBridge.collectMap: on resume it stores the result, sets the top bit of label and
 * calls collectMap(null, this) again.
 */
package app.service;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
    public final CoreBridge owner;
    public Object result;
    public int label;

    public SuspendCallContinuation(CoreBridge bridge, ContinuationImpl completion) {
        super(completion);
        owner = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        label |= Integer.MIN_VALUE;
        Object collectResult = owner.collectMap(null, this);
        // COROUTINE_SUSPENDED passes through unchanged; any other result is wrapped in ob.h_2.
        return collectResult == CoroutineSingletons.COROUTINE_SUSPENDED ? collectResult : new ob.h_2(collectResult);
    }
}
