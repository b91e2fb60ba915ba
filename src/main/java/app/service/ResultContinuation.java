/*
 * Continuation for CoreBridge.updateNotification. m saves the resumed value, sets the sign bit of
 * label, and re-enters updateNotification with itself. A COROUTINE_SUSPENDED return is passed up
 * unchanged, and any other result is wrapped in ob.h_2.
 */
package app.service;

public final class ResultContinuation extends tb.c_2 {
    public final CoreBridge owner;
    public Object result;
    public int label;

    public ResultContinuation(CoreBridge owner, tb.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object objUpdateNotification = this.owner.updateNotification(null, this);
        return objUpdateNotification == sb.a_2.COROUTINE_SUSPENDED ? objUpdateNotification : new ob.h_2(objUpdateNotification);
    }
}
