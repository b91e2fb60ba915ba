/*
 * Resumes CoreBridge.pollCounter after storing the resume value and setting the label's top bit,
 * and returns whatever that call returns.
 */
package app.service;

import internal.ContinuationImpl;

public final class SuspendResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CoreBridge owner;

    public SuspendResultContinuation(CoreBridge owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.pollCounter(this);
    }
}
