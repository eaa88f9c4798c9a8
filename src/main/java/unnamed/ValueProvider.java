/*
 * Adds a no-argument provide method to CameraListener.
 */
package unnamed;

public interface ValueProvider extends CameraListener {
    Object provide();
}
