// Stands in for CameraX ImageProxy.PlaneProxy (renamed copy).
package unnamed;

import java.nio.ByteBuffer;

public interface ImagePlane {
    ByteBuffer getBuffer();

    int getRowStride();

    int getPixelStride();
}
