/*
 * Streams one element's bytes out of a RingFile. Reading starts four bytes past the span's
 * position and stops after span.length bytes. Every advance of the cursor passes through the
 * queue's wrapPosition, and readPosition and remaining are updated together after each read.
 */
package app.telemetry;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class QueueInputStream extends InputStream {
    public int readPosition;
    public int remaining;
    public final RingFile queue;

    public QueueInputStream(RingFile queue, FileSpan span) {
        this.queue = queue;
        // Skips the first four bytes at the position. For example, position 100 starts reading at
        // wrapPosition(104).
        this.readPosition = queue.wrapPosition(span.position + 4);
        this.remaining = span.length;
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        if (buffer == null) {
            org.apache.tika.config.a_2.n("buffer");
            return 0;
        } else if ((offset | count) < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            int i6 = this.remaining;
            if (i6 <= 0) {
                return -1;
            }
            // Clamps each read to what is left. Asking for 10 bytes with 4 remaining copies 4 and
            // returns 4, and the next call returns -1.
            if (count > i6) {
                count = i6;
            }
            this.queue.ringRead(this.readPosition, offset, count, buffer);
            this.readPosition = this.queue.wrapPosition(this.readPosition + count);
            this.remaining -= count;
            return count;
        }
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        RingFile queuex = this.queue;
        RandomAccessFile randomAccessFile = queuex.file;
        if (this.remaining == 0) {
            return -1;
        }
        // Single-byte reads seek the queue's file directly instead of going through ringRead.
        randomAccessFile.seek(this.readPosition);
        int b = randomAccessFile.read();
        this.readPosition = queuex.wrapPosition(this.readPosition + 1);
        this.remaining--;
        return b;
    }
}
