// Stands in for the input value handed to a renamed library async transform.
package unnamed;

public final class TransformInput {
    public final Object value;

    public TransformInput(Object value) {
        this.value = value;
    }
}
