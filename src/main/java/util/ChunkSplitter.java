package util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cuts a payload's UTF-8 bytes into binder-sized chunks; an empty payload is one empty chunk. */
public final class ChunkSplitter {
    public static final int CHUNK_SIZE = 64 * 1024;

    public static List<byte[]> split(String payload) {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < bytes.length || i == 0; i += CHUNK_SIZE) {
            chunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK_SIZE)));
        }
        return chunks;
    }
}
