/*
 * Exposes a range of another BaseList as its own list. Each index is shifted by offset into
 * source. Nested sublists are built over the same source with the offsets added together, so a
 * view never reads through another view.
 */
package app.collections;

import java.util.List;
import java.util.RandomAccess;

import checks.RangeChecks;

import util.Strings;

public final class SubList extends BaseList implements RandomAccess {
    public final int offset;
    public final int size;
    public final BaseList source;

    /**
     * The range is checked against the source's current size. source and offset are assigned
     * before that check runs.
     */
    public SubList(BaseList source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.offset = fromIndex;
        RangeChecks.checkRange(fromIndex, toIndex, source.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        int size = this.size;
        // Valid indices run from 0 to size - 1. For example, with offset 3, index 1 reads source
        // index 4.
        if (index >= 0 && index < size) {
            return this.source.get(this.offset + index);
        }
        // For an out-of-range index, the index and size are passed to a_2.p. Null is returned if
        // that call comes back.
        org.apache.tika.config.a_2.p(Strings.concat(index, "index: ", ", size: ", size));
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        RangeChecks.checkRange(fromIndex, toIndex, this.size);
        BaseList source = this.source;
        int offset = this.offset;
        // Both bounds are shifted by this view's offset. For example, with offset 2, subList(1, 3)
        // covers source indices 3 to 5.
        return new SubList(source, fromIndex + offset, offset + toIndex);
    }
}
