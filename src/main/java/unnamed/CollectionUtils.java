/*
 * Adds every element of an iterable to a target collection.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class CollectionUtils extends CollectionBase {
    public static void addAllTo(Iterable iterable, AbstractCollection target) {
        iterable.getClass();
        // Real collections go through addAll in one call; any other iterable is walked and added
        // one element at a time. A null iterable fails early with NullPointerException.
        if (iterable instanceof Collection) {
            target.addAll((Collection) iterable);
        } else {
            for (Object item : iterable) {
                target.add(item);
            }
        }
    }
}
