// Stand-in for a renamed copy of a library callback-binding interface (binds a host, reports on a callback).
package unnamed;

public interface Binder {
    void bindTo(Host host, Callback callback);
}
