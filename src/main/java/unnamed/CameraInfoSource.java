/*
 * Read-only view of one camera: its id, sensor orientation, lens facing, formats, sizes,
 * characteristics and stream configuration; asSelf returns the same instance.
 */
package unnamed;

import java.util.List;

public interface CameraInfoSource {
    default CameraInfoSource asSelf() {
        return this;
    }
    String getCameraId();

    int getSensorOrientation();

    int getLensFacing();

    int getSupportedFormat(int format);

    CameraCharacteristicsWrapper getCharacteristics();

    List getSupportedSizes(int format);

    CameraViewHandle getStreamConfig();
}
