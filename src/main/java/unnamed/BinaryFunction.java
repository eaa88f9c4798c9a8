/*
 * Function of two arguments that returns a result.
 */
package unnamed;

public interface BinaryFunction extends FunctionBase {
    Object apply(Object callback, Object job);
}
