/*
 * Immutable position-and-length pair describing a region of the queue file, with a shared
 * zero-position, zero-length EMPTY instance.
 */
package app.telemetry;

import app.support.StringBuilders;

public final class FileSpan {

    public static final FileSpan EMPTY = new FileSpan(0, 0);
    public final int length;
    public final int position;

    public FileSpan(int position, int length) {
        this.position = position;
        this.length = length;
    }

    @Override
    public final String toString() {
        String simpleName = FileSpan.class.getSimpleName();
        int i3 = this.position;
        int i6 = this.length;
        StringBuilder sb = new StringBuilder();
        sb.append(simpleName);
        sb.append("[position = ");
        sb.append(i3);
        sb.append(", length = ");
        return StringBuilders.finish(i6, "]", sb);
    }
}
