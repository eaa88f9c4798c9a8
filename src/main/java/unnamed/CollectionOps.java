/*
 * Copies every element of an iterable into a target collection, using one addAll call when the
 * source is already a Collection.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionOps extends AbstractOps {
    public static void addAllTo(Iterable iterable, AbstractCollection abstractCollection) {
        // A null iterable fails here, before anything is added.
        iterable.getClass();
        if (iterable instanceof Collection) {
            abstractCollection.addAll((Collection) iterable);
            return;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            abstractCollection.add(it.next());
        }
    }
}
