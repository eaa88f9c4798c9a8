// Stand-in for a renamed copy of a library completion callback.
package unnamed;

public interface Callback {
    void complete(Object result);
}
