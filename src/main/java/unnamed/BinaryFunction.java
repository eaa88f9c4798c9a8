/*
 * Function of two arguments that returns a result.
 */
package unnamed;

public interface BinaryFunction extends kotlin.Function {
    Object apply(Object callback, Object job);
}
