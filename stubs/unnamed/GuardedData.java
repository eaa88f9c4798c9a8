// Stands in for a renamed library Printable whose own toString is trusted.
package unnamed;

public class GuardedData implements Printable {
}
