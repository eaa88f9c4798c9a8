/*
 * A one-method function from Object to Object, usable as a lambda target.
 */
package unnamed;

public interface ValueFunction {
    Object apply(Object obj);
}
