// Stands in for a renamed library type whose debug text safeToString builds.
package unnamed;

public interface Printable {
}
