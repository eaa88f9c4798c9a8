/*
 * Marker interface: a CameraListener that adds no members of its own.
 */
package unnamed;

public interface FilterStage extends CameraListener {
}
