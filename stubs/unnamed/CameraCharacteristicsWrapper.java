// Stands in for a renamed library accessor object that links back to the handle serving it.
package unnamed;

public class CameraCharacteristicsWrapper {
    public CameraViewHandle viewHandle;
}
