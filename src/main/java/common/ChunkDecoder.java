package common;

import java.nio.charset.StandardCharsets;
import java.util.List;

import util.ByteArrays;

public final class ChunkDecoder {
    /** Joins the chunks' bytes and reads them as UTF-8, so a character cut between chunks survives. */
    public static String decode(List<byte[]> chunks) {
        return new String(ByteArrays.concat(chunks), StandardCharsets.UTF_8);
    }
}
