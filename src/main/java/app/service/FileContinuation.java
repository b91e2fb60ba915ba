/*
 * Continuation for a suspending call to k5.a_2.a. m stores the resumed value, sets the sign bit of
 * label, and calls k5.a_2.a again with two nulls and this instance.
 */
package app.service;

import java.io.File;
import java.io.IOException;

public final class FileContinuation extends tb.c_2 {
    public File file;
    public int label;
    public Object result;

    public FileContinuation(rb.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object m(Object result) throws IOException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return k5.a_2.a(null, null, this);
    }
}
