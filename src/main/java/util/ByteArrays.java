/*
 * Joins byte chunks into one array in list order. Empty chunks add nothing, and an empty list
 * gives an empty array.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class ByteArrays {
    /** Joins the chunks in order. */
    public static byte[] concat(List<byte[]> chunks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            out.write(chunk, 0, chunk.length);
        }
        return out.toByteArray();
    }
}
