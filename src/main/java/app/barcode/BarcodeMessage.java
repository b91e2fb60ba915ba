/*
 * Message type with two int fields and an s0_2 field on the f1_2 base; one default instance is
 * made at class load, and m serves operation codes from it.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2;

public final class BarcodeMessage extends f1_2 implements v1_2 {
    private static final BarcodeMessage DEFAULT_INSTANCE;
    private int flags;
    private int version;
    private s0_2 details = s0_2.Y;

    static {
        // The default instance is stored before f1_2.h receives it, so the registered object is
        // the same one m returns.
        BarcodeMessage defaultInstance = new BarcodeMessage();
        DEFAULT_INSTANCE = defaultInstance;
        f1_2.h(BarcodeMessage.class, defaultInstance);
    }

    // Protobuf runtime hook: the operation code selects what is returned.
    @Override
    public final Object m(int p, f1_2 f) {
        // Codes are shifted down by one: p of 1 yields byte 1, p of 3 a c2_2 wrapping the default
        // instance, and p of 2 or any unlisted code null.
        switch (p - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", ""};
                BarcodeMessage defaultInstance = DEFAULT_INSTANCE;
                return new c2_2(defaultInstance, "", objArr);
            case 3:
                return new BarcodeMessage();
            case 4:
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
