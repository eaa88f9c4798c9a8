package unnamed;

import java.nio.ByteBuffer;

/**
 * Holds a frame's width, format, orientation and timestamp, each set once at construction.
 */
public final class FrameData {
    public final int width;
    public final String format;
    public final int orientation;
    public final int timestampMs;

    public FrameData(int width, String format, double fovXDeg, double fovYDeg, double imageAspect, double rotationDegCw, int orientation, int timestampMs, ByteBuffer packedUv) {
        this.width = width;
        this.format = format;
        this.orientation = orientation;
        this.timestampMs = timestampMs;
    }

    public long getTimestamp() {
        return timestampMs;
    }
}
