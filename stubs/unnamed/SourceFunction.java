// Stands in for a renamed library function that yields a camera provider.
package unnamed;

public interface SourceFunction {
    Object apply(Object input);
}
