/*
 * Declares session operations: id and byte access, event recording, clearing and finishing.
 */
package app.telemetry;

public interface SessionCallbacks {
    void clear();

    String getSessionId();

    byte[] getBytes();

    void finish();

    void recordEvent(String key, long value);
}
