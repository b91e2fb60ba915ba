/*
 * Message type with two string fields and their getters, plus a cached byte that m both reports
 * and records; its default instance is registered through f1_2.h.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2;

public final class StringPairMessage extends f1_2 implements v1_2 {

    private static final StringPairMessage DEFAULT_INSTANCE = new StringPairMessage();

    /**
     * Starts at 2 and is what p of 1 returns.
     */
    private byte memoizedInit = 2;

    private int bitField;
    private String title = "";
    private String subtitle = "";

    static {
        // The field initializer above runs first because it comes before this block in source
        // order, so DEFAULT_INSTANCE is non-null here.
        f1_2.h(StringPairMessage.class, DEFAULT_INSTANCE);
    }

    public static StringPairMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Protobuf runtime hook: the operation code selects what is returned.
    @Override
    public final Object m(int op, f1_2 f) {
        switch (op - 1) {
            case 0:
                return (byte) this.memoizedInit;
            case 2:
                Object[] objArr = {"", "", ""};
                return new c2_2(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new StringPairMessage();
            case 4:
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Reached for p of 2 or any unlisted code. For example, m(2, null) stores 0 and a
                // later m(1, x) returns 0, while a non-null f stores 1.
                this.memoizedInit = (byte)((f == null) ? 0 : 1);
                return null;
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
