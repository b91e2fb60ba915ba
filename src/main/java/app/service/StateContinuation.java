/*
 * Continuation for CoreBridge.pollSecondaryCounter. m saves the resumed value, sets the sign bit
 * of label, and calls owner.pollSecondaryCounter again with itself.
 */
package app.service;

public final class StateContinuation extends tb.c_2 {
    public final CoreBridge owner;
    public Object result;
    public int label;

    public StateContinuation(CoreBridge owner, tb.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.pollSecondaryCounter(this);
    }
}
