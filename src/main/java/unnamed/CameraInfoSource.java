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

    /**
     * The sensor rotation relative to a display rotation (Surface.ROTATION_0..270); a back camera
     * turns against the display, any other with it.
     */
    default int getRotationDegrees(int relativeRotation) {
        int displayDegrees = (relativeRotation & 3) * 90;
        int sensor = getSensorOrientation();
        return getLensFacing() == 1 ? (sensor - displayDegrees + 360) % 360 : (sensor + displayDegrees) % 360;
    }

    /** A selector for this camera's lens facing. */
    default LensSelector getDescriptor() {
        return new LensSelector(getLensFacing());
    }
}
