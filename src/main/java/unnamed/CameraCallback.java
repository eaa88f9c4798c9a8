/*
 * Marker interface that adds nothing to CameraEventListener beyond a new name.
 */
package unnamed;

public interface CameraCallback extends CameraEventListener {
}
