// Stands in for a kotlin collections facade part (a renamed copy) that CollectionOps extends; no
// member of it is called.
package unnamed;

public abstract class AbstractOps {
}
