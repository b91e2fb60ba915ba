/*
 * Holds the suspended state of ServiceManager.disconnect: the lock handle, the last resume value
 * and the label. On resume it stores the value, sets the label's top bit and re-enters disconnect
 * with itself.
 */
package app.service;

import coroutines.Continuation;
import internal.ContinuationImpl;
import locks.LockHandle;

public final class DisconnectContinuation extends ContinuationImpl {
    public LockHandle target;
    public Object value;
    public int label;
    public final ServiceManager owner;

    public DisconnectContinuation(ServiceManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        label |= 0x80000000;
        return owner.disconnect(this);
    }
}
