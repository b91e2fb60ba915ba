/*
 * Wraps a byte array in a value object that compares and hashes by content. Bytes are copied in
 * when it is built and copied out by copyBytes, though the bytes field itself is public.
 */
package app.bytes;

import java.util.Arrays;

import r5.hd_2;

public final class ByteData {
    public final byte[] bytes;

    /**
     * Copies the first length bytes of the source. A length larger than the source throws from
     * arraycopy, and a negative length throws when the array is allocated.
     */
    public ByteData(byte[] bytes, int length) {
        this.bytes = new byte[length];
        System.arraycopy(bytes, 0, this.bytes, 0, length);
    }

    public final byte[] copyBytes() {
        byte[] data = this.bytes;
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);
        return copy;
    }

    public static ByteData of(byte[] data) {
        ByteData bytes = null;
        if (data != null) {
            int length = data.length;
            // Since length is data.length, copyLength always equals data.length, so the whole
            // input is copied.
            int copyLength = length > data.length ? data.length : length;
            bytes = new ByteData(data, copyLength);
        } else {
            // A null input builds nothing, so the method returns null if this call returns.
            org.apache.tika.config.a_2.n("data must be non-null");
        }
        return bytes;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ByteData)) {
            return false;
        }
        // Two instances holding equal bytes in different arrays are equal.
        return Arrays.equals(((ByteData) o).bytes, bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        return "Bytes(" + hd_2.b(bytes) + ")";
    }
}
