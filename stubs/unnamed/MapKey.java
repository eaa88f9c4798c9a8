// Stand-in for the key that a Config dispatches an entry under.
package unnamed;

public class MapKey {
}
