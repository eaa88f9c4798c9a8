/*
 * Iterates the integers from first to last inclusive, moving by step each time, in either
 * direction. Iteration ends when the current value equals last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public boolean hasMore;
    public final int end;
    public int nextValue;
    public final int step;

    /**
     * A positive step needs first ≤ last and a non-positive step needs first ≥ last; otherwise the
     * iterator starts empty. Example: (0, 6, 2) yields 0, 2, 4, 6.
     */
    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean z = true;
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasMore = z;
        this.nextValue = z ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public int nextInt() {
        int result = this.nextValue;
        // The end is detected only by equality, so last must be first plus a whole multiple of
        // step, or the values run past it.
        if (result == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue += this.step;
        }
        return result;
    }
}
