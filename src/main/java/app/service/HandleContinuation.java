/*
 * Continuation for CoreBridge.startService. On resume, m saves the value, sets the sign bit of
 * label, and re-enters owner.startService with null, 0L and itself.
 */
package app.service;

public final class HandleContinuation extends tb.c_2 {
    public final CoreBridge owner;
    public Object result;
    public int label;

    public HandleContinuation(CoreBridge owner, tb.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.startService(null, 0L, this);
    }
}
