/*
 * Declares a one-argument function from Object to Object.
 */
package unnamed;

public interface UnaryFunction {
    Object apply(Object param1);
}
