/*
 * Builder type that only passes a message to the b1_2 constructor, adding no members or behaviour
 * of its own.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2;

public final class MessageBuilder extends b1_2 implements v1_2 {
    public MessageBuilder(f1_2 message) {
        super(message);
    }

}
