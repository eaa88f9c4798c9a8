// Stands in for androidx.camera.core.impl.Quirk, the marker interface of CameraX device quirks.
package unnamed;

public interface Quirk {
}
