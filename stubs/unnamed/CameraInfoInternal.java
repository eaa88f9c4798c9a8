// Stands in for CameraX CameraInfoInternal (renamed copy): the bound camera's facing and sensor rotation.
package unnamed;

public class CameraInfoInternal {
    public final int lensFacing;
    public final int sensorRotationDegrees;

    public CameraInfoInternal(int lensFacing, int sensorRotationDegrees) {
        this.lensFacing = lensFacing;
        this.sensorRotationDegrees = sensorRotationDegrees;
    }

    /** The stand-in camera has no transform of its own. */
    public boolean hasTransform() {
        return false;
    }
}
