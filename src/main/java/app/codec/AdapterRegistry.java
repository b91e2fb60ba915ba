/*
 * Keeps two maps keyed by class, one for encoders and one for value writers, and each type sits in
 * at most one of them. Registering a type in one map removes it from the other. The constructor
 * seeds the writer map for String, Boolean and Date.
 */
package app.codec;

import java.util.Date;
import java.util.HashMap;

import app.codec.a_2;
import app.codec.d_2;

public final class AdapterRegistry implements m8.a_2 {
    public static final a_2 DEFAULT_WRITER = new a_2(0);
    public static final ValueWriter STRING_WRITER = new ValueWriter(0);
    public static final ValueWriter BOOLEAN_WRITER = new ValueWriter(1);
    public static final d_2 DATE_WRITER = new d_2();

    public final HashMap encoders = new HashMap();
    public final HashMap writers = new HashMap();
    public final a_2 fallbackWriter = AdapterRegistry.DEFAULT_WRITER;
    public boolean ignoreNulls = false;

    public AdapterRegistry() {
        writers.put(String.class, STRING_WRITER);
        // Each remove keeps the two maps disjoint, so a seeded writer is never shadowed by an
        // encoder for the same type.
        encoders.remove(String.class);
        writers.put(Boolean.class, BOOLEAN_WRITER);
        encoders.remove(Boolean.class);
        writers.put(Date.class, DATE_WRITER);
        encoders.remove(Date.class);
    }

    @Override
    public final m8.a_2 f(Class type, l8.d_2 encoder) {
        // A later encoder for String, Boolean or Date drops the seeded writer for that type.
        // Returning this allows chained registrations.
        encoders.put(type, encoder);
        writers.remove(type);
        return this;
    }
}
