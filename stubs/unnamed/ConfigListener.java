// Stand-in for a library listener that is handed one value.
package unnamed;

public interface ConfigListener {
    void deliver(Object value);
}
