// Stands in for CameraX's AndroidImageReaderProxy: wraps a platform ImageReader.
package unnamed;

import android.media.ImageReader;

public final class ImageReaderHandle {
    public final ImageReader imageReader;

    public ImageReaderHandle(ImageReader imageReader) {
        this.imageReader = imageReader;
    }
}
