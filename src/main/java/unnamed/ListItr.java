/*
 * Iterates a read-only AbstractList in both directions with a cursor that sits between elements. add, remove
 * and set always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import kotlin.collections.AbstractList;

public final class ListItr implements ListIterator, Iterator {
    public int cursor;
    /**
     * Captured at construction; hasNext compares against this value, not the list's current size.
     */
    public final int size;
    public final AbstractList list;

    /**
     * index may equal size, placing the cursor after the last element. For size 3 and index 3,
     * hasNext is false and previous returns element 2. Values outside 0..size go to
     * ErrorLog.failIndex (IndexOutOfBoundsException).
     */
    public ListItr(AbstractList list, int index) {
        int size = list.size();
        if (index >= 0 && index <= size) {
            this.size = size;
            this.cursor = index;
            this.list = list;
        } else {
            ErrorLog.failIndex("index: ", index, ", size: ", size, "");
            throw null;
        }
    }

    public final Object elementAt(int index) {
        return list.get(index);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int position = this.cursor;
        this.cursor = position + 1;
        return elementAt(position);
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // previous decrements before reading, so next followed by previous returns the same
        // element.
        int position = this.cursor - 1;
        this.cursor = position;
        return elementAt(position);
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
