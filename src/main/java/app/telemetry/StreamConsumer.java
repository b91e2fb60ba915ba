/*
 * Callback receiving a stream over one queued element plus its byte length.
 */
package app.telemetry;

import java.io.IOException;

public interface StreamConsumer {
    void consume(QueueInputStream in, int length) throws IOException;
}
