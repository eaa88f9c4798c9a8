// Stands in for a renamed library function interface whose result is a camera provider.
package unnamed;

public interface CameraFunction {
    Object applyToCamera(Object input);
}
