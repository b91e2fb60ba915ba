/*
 * Copies each queued element's bytes into one shared byte array. The write offset is kept in a
 * one-element int array, and each consume advances it by the element length. Successive elements
 * therefore land end to end.
 */
package app.telemetry;

import java.io.IOException;

import app.options.Options;
import app.settings.SettingsCall;

public final class ByteArrayConsumer implements StreamConsumer {
    public Object state;
    public final Object buffer;

    public static final Options DEFAULT_OPTIONS = new Options(2);

    public ByteArrayConsumer(byte[] buf, int[] offset) {
        this.buffer = buf;
        this.state = offset;
    }

    @Override // app.telemetry.StreamConsumer
    public void consume(QueueInputStream in, int length) throws IOException {
        int[] offset = (int[]) this.state;
        try {
            in.read((byte[]) this.buffer, offset[0], length);
            int[] iArr = (int[]) this.state;
            iArr[0] = iArr[0] + length;
        } finally {
            in.close();
        }
    }

    public ByteArrayConsumer(SettingsCall defaultSettingsSpiCall) {
        this.buffer = defaultSettingsSpiCall;
        this.state = DEFAULT_OPTIONS;
    }
}
