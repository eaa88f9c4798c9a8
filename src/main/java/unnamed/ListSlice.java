/*
 * Presents a contiguous range of another BaseList as a list, mapping index i to source index
 * offset + i without copying elements.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class ListSlice extends AbstractList implements RandomAccess {
    public final int length;
    public final int offset;
    public final AbstractList source;

    public ListSlice(AbstractList baseList, int fromIndex, int toIndex) {
        this.source = baseList;
        this.offset = fromIndex;
        GfxSchemaReader.checkRangeIndexes(fromIndex, toIndex, baseList.size());
        this.length = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        int size = this.length;
        if (index < 0 || index >= size) {
            // Out-of-range indexes go to ErrorLog.failIndex; the null below is returned only if
            // failIndex returns.
            ErrorLog.failIndex("index: ", index, ", size: ", size, "");
            return null;
        }
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        GfxSchemaReader.checkRangeIndexes(fromIndex, toIndex, this.length);
        AbstractList baseList = this.source;
        int start = this.offset;
        // Nested slices point straight at the source. A slice at offset 2 asked for subList(1, 3)
        // reads source indices 3 and 4.
        return new ListSlice(baseList, fromIndex + start, start + toIndex);
    }
}
