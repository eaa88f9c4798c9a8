/*
 * Iterator over an index-based ObjectArrayList that returns itself as the current Map.Entry, so no
 * separate entry objects are created. index marks the current slot and end the last one. next
 * advances index and marks the entry valid. remove deletes that slot and steps both back. The
 * entry accessors work only while the entry is valid; otherwise they report an error and return
 * null, false or 0.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, Map.Entry {

    public int index;
    public int end;
    public boolean entryValid;
    public final ObjectArrayList map;

    public MapEntryIterator(ObjectArrayList map) {
        this.map = map;
        // Starting at index -1 with end at size-1 makes hasNext true exactly while a slot remains.
        // An empty map gives end -1, so nothing is returned.
        this.end = map.size - 1;
        this.index = -1;
    }

    @Override
    public boolean hasNext() {
        return index < end;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
        entryValid = true;
        return this;
    }

    @Override
    public void remove() {
        if (!entryValid) {
            throw new IllegalStateException();
        }
        map.removeAt(index);
        // Stepping back after removal makes the next call land on the same index, which now holds
        // the following element. For example, removing index 2 of 5 leaves index 1 and end 3.
        index--;
        end--;
        // Clearing the flag blocks a second remove, or any entry access, until next is called
        // again.
        entryValid = false;
    }

    @Override
    public Object getKey() {
        if (entryValid) {
            return map.keyAt(index);
        } else {
            AssetErrors.report("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public Object getValue() {
        if (entryValid) {
            return map.valueAt(index);
        } else {
            AssetErrors.report("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public Object setValue(Object value) {
        if (entryValid) {
            return map.setValueAt(index, value);
        } else {
            AssetErrors.report("This container does not support retaining Map.Entry objects");
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!entryValid) {
            AssetErrors.report("This container does not support retaining Map.Entry objects");
            return false;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
        return Checks.equalsNullSafe(e.getKey(), map.keyAt(index))
                &&
                Checks.equalsNullSafe(e.getValue(), map.valueAt(index));
    }

    @Override
    public int hashCode() {
        if (entryValid) {
            Object k = map.keyAt(index);
            Object v = map.valueAt(index);
            return (k == null ? 0 : k.hashCode()) ^
                    (v == null ? 0 : v.hashCode());
        }
        AssetErrors.report("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public String toString() {
        // Uses the checked getters, so an invalid entry reports twice and prints as null=null.
        return getKey() + "=" + getValue();
    }
}
