// Stands in for a renamed library singleton that Checks holds.
package unnamed;

public final class CommonState {
}
