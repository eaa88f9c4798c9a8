// Stand-in for a renamed copy of a library environment object (passed to a constructor that ignores it).
package unnamed;

public class Environment {
}
