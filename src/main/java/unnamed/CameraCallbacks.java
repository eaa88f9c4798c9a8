/*
 * Marker interface that adds nothing to the CameraListener contract it extends.
 */
package unnamed;

public interface CameraCallbacks extends CameraListener {
}
