// Stands in for the Kotlin collections part class that CollectionUtils (a copy of
// kotlin.collections MutableCollections) extends; no member of it is called.
package unnamed;

public abstract class CollectionBase {
}
