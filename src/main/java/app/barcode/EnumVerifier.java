/*
 * Accepts or rejects an int for one of five verifier kinds, each a shared constant chosen by the
 * kind number passed to the constructor.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;

public final class EnumVerifier implements h1_2 {
    public static final EnumVerifier RANGE_TWO = new EnumVerifier(0);
    public static final EnumVerifier RANGE_FIVE = new EnumVerifier(1);

    public static final EnumVerifier HELPERS_LOOKUP = new EnumVerifier(2);
    public static final EnumVerifier CODE_LOOKUP = new EnumVerifier(3);
    public static final EnumVerifier RANGE_THREE = new EnumVerifier(4);

    public final int kind;

    public EnumVerifier(int kind) {
        this.kind = kind;
    }

    // Tells whether the number is a known enum value for this kind.
    @Override
    public final boolean a(int i) {
        // Kinds 0 and 4 and any unknown kind accept 0 to 2, and kind 1 accepts 0 to 4, so
        // RANGE_FIVE.a(4) is true and a(5) false; kinds 2 and 3 accept any i whose lookup returns
        // nonzero.
        switch (kind) {
            case 0:
                return i == 0 || i == 1 || i == 2;
            case 1:
                return i == 0 || i == 1 || i == 2 || i == 3 || i == 4;
            case 2:
                return org.slf4j.helpers.j_2.a(i) != 0;
            case 3:
                return pd.b_2.b(i) != 0;
            default:
                return i == 0 || i == 1 || i == 2;
        }
    }
}
