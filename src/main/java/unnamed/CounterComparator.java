/*
 * Orders EntryInfo objects by ascending counter; any other argument type fails the cast with
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class CounterComparator implements Comparator {
    public final int compare(Object first, Object second) {
        EntryInfo info1 = (EntryInfo) first;
        EntryInfo info2 = (EntryInfo) second;
        return Long.valueOf(info1.counter).compareTo(info2.counter);
    }
}
