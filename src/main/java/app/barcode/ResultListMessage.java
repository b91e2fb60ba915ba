/*
 * Message type with an int, a name string and a k1_2 list on the f1_2 base. A default instance
 * made at class load backs the operation codes that m answers, and its c2_2 object array names
 * ResultEntry.class.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2;

public final class ResultListMessage extends f1_2 implements v1_2 {
    private static final ResultListMessage DEFAULT_INSTANCE;
    private int bitField;
    private String name = "";
    private k1_2 entries = b2_2.f0;

    static {
        // The instance is assigned to DEFAULT_INSTANCE before f1_2.h receives it, so both refer to
        // one object.
        ResultListMessage resultListMessage = new ResultListMessage();
        DEFAULT_INSTANCE = resultListMessage;
        f1_2.h(ResultListMessage.class, resultListMessage);
    }

    // Protobuf runtime hook: the operation code selects what is returned.
    @Override
    public final Object m(int p, f1_2 f) {
        // With p of 5 the shift lands on case 4, which returns a GenericBuilder over the default
        // instance.
        switch (p - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", ResultEntry.class};
                ResultListMessage defaultInstance = DEFAULT_INSTANCE;
                return new c2_2(defaultInstance, "", objArr);
            case 3:
                return new ResultListMessage();
            case 4:
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
