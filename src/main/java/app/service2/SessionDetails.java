/*
 * Value type wrapping one session id string, with equality, hash and text form all derived from
 * that id.
 */
package app.service2;

import bc.k_2;

public final class SessionDetails {
    public final String sessionId;

    public SessionDetails(String sessionId) {
        // Calling getClass on null throws NullPointerException, so sessionId is never null and
        // hashCode cannot fail.
        sessionId.getClass();
        this.sessionId = sessionId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        SessionDetails sessionDetails = (SessionDetails) obj;
        if (!k_2.a(sessionId, sessionDetails.sessionId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return sessionId.hashCode();
    }

    @Override
    public final String toString() {
        return "SessionDetails(sessionId=" + sessionId + ")";
    }
}
