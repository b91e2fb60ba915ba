/*
 * Writes one value into an l8.g_2 context: kind 0 writes it as a String through f, and any other
 * kind writes it as a Boolean through g.
 */
package app.codec;

import java.io.IOException;

public final class ValueWriter implements l8.f_2 {

    public final int kind;

    public ValueWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value of the wrong type for the kind throws ClassCastException from the cast.
        switch (kind) {
            case 0: {
                ((l8.g_2) context).f((String) value);
                break;
            }
            default: {
                ((l8.g_2) context).g((Boolean) value);
                break;
            }
        }
    }
}
