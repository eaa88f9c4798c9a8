// Stands in for CameraX ImageInfo (renamed copy).
package unnamed;

public class ImageConfig {
    public final long timestamp;
    public final int rotationDegrees;

    public ImageConfig(long timestamp, int rotationDegrees) {
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
