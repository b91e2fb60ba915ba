/*
 * Value type pairing a CountDownLatch with a mutable subscriber; equals, hashCode and toString all
 * use both fields.
 */
package app.service2;

import bc.k_2;

import java.util.concurrent.CountDownLatch;

import z7.i;

public final class Dependency {
    public final CountDownLatch latch;
    public i subscriber;

    public Dependency(CountDownLatch latch) {
        this.latch = latch;
        this.subscriber = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Dependency) {
                Dependency d = (Dependency) other;
                // CountDownLatch keeps Object's equals, so a match needs the very same latch
                // object; subscribers are compared with k_2.a.
                if (latch.equals(d.latch) && k_2.a(subscriber, d.subscriber)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the latch hash times 31 plus the subscriber hash, or plus 0 when subscriber
        // is null; for example, 2 and null give 62.
        int i = latch.hashCode() * 31;
        i s = subscriber;
        return i + (s == null ? 0 : s.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(latch=" + latch + ", subscriber=" + subscriber + ")";
    }

}
