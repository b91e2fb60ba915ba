/*
 * Resumes CoreBridge.collectItems with null arguments after storing the resume value and setting
 * the label's top bit. A suspension marker is passed back unchanged; any other return is wrapped
 * in a Result.
 */
package app.service;

import internal.ContinuationImpl;
import intrinsics.CoroutineSingletons;
import lang.Result;

public final class ResultWrappingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CoreBridge owner;

    public ResultWrappingContinuation(CoreBridge owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object collectItems = owner.collectItems(null, null, this);
        if (collectItems == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return collectItems;
        }
        return new Result(collectItems);
    }
}
