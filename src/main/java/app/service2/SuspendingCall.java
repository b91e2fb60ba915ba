/*
 * Resumable call state that keeps a DependencyRegistry and public slots, and on each resume
 * re-enters that registry's collectSubscribers with itself.
 */
package app.service2;

import java.util.Iterator;
import java.util.Map;

// Continuation state for DependencyRegistry.collectSubscribers.
public final class SuspendingCall extends tb.c_2 {
    public Map mapState;
    public Iterator iterator;
    public ReportType reportType;
    public Map resultMap;
    public Object item;
    public Object value;
    public int label;

    public final DependencyRegistry owner;

    public SuspendingCall(DependencyRegistry registry, tb.c_2 completion) {
        super(completion);
        this.owner = registry;
    }

    @Override
    public final Object m(Object obj) {
        value = obj;
        // Sets the sign bit while keeping the lower bits; for example, label 1 becomes
        // Integer.MIN_VALUE plus 1.
        label |= Integer.MIN_VALUE;
        return owner.collectSubscribers(this);
    }

}
