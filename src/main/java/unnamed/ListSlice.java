/*
 * Presents a contiguous range of another BaseList as a list, mapping index i to source index
 * offset + i without copying elements.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ListSlice extends BaseList implements RandomAccess {
    public final int length;
    public final int offset;
    public final BaseList source;

    public ListSlice(BaseList baseList, int fromIndex, int toIndex) {
        this.source = baseList;
        this.offset = fromIndex;
        RangeChecks.checkFromToIndex(fromIndex, toIndex, baseList.size());
        this.length = toIndex - fromIndex;
    }

    @Override // unnamed.BaseList
    public final int size() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        int size = this.length;
        if (index < 0 || index >= size) {
            // Out-of-range indexes go to Checks.fail; the null below is returned only if fail
            // returns.
            Checks.fail(Messages.join("index: ", ", size: ", index, size));
            return null;
        }
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        RangeChecks.checkFromToIndex(fromIndex, toIndex, this.length);
        BaseList baseList = this.source;
        int start = this.offset;
        // Nested slices point straight at the source. A slice at offset 2 asked for subList(1, 3)
        // reads source indices 3 and 4.
        return new ListSlice(baseList, fromIndex + start, start + toIndex);
    }
}
