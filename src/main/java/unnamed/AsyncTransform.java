/*
 * One-method contract that takes a TransformInput and a TaskContinuation and returns an untyped
 * Object.
 */
package unnamed;

public interface AsyncTransform {
    Object transform(TransformInput input, TaskContinuation continuation);
}
