// Stands in for CameraX AsyncFunction (renamed copy).
package unnamed;

public interface FutureFunction {
    Object apply(Object input);
}
