/*
 * Single-method source of a CameraXConfig, so any implementing object can supply the
 * configuration.
 */
package unnamed;

public interface CameraXConfigProvider {
    CameraConfig getCameraXConfig();
}
