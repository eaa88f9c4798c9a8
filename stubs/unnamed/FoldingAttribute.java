// Stands in for androidx.window's folding feature type and state values (a renamed copy); they
// are compared by reference.
package unnamed;

public final class FoldingAttribute {
}
