/*
 * Immutable value type holding a session id, a timestamp and a map of extra custom keys. Two
 * instances are equal when all three fields match. hashCode is built from the same three fields,
 * so equal instances hash alike.
 */
package app.telemetry;

import java.util.Map;
import java.util.Objects;

import app.lang.Equality;

public final class EventMetadata {
    public final Map additionalCustomKeys;
    public final long timestamp;
    public final String sessionId;

    public EventMetadata(String sessionId, long timestamp, Map additionalCustomKeys) {
        // The map must be non-null, because equals, hashCode and toString all use it.
        Objects.requireNonNull(additionalCustomKeys);
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.additionalCustomKeys = additionalCustomKeys;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof EventMetadata) {
            EventMetadata other = (EventMetadata) o;
            return this.sessionId.equals(other.sessionId) && this.timestamp == other.timestamp && Equality.areEqual(this.additionalCustomKeys, other.additionalCustomKeys);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the hashes with multiplier 31: (sessionId hash * 31 + timestamp hash) * 31 +
        // map hash.
        int h2 = this.sessionId.hashCode() * 31;
        int h3 = (Long.hashCode(this.timestamp) + h2) * 31;
        return this.additionalCustomKeys.hashCode() + h3;
    }

    @Override // java.lang.Object
    public final String toString() {
        String str = "EventMetadata(sessionId=" + this.sessionId + ", timestamp=" + this.timestamp + ", additionalCustomKeys=" + this.additionalCustomKeys + ")";
        return str;
    }
}
