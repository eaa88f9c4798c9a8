// Stands in for CameraX SafeCloseImageReaderProxy's close listener (renamed copy): counts an image back in and closes the reader once drained.
package unnamed;

public final class ImageCloseCallback {
    public final ImageReaderWrapper reader;
    public final int kind;

    public ImageCloseCallback(ImageReaderWrapper reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    public void onImageClosed(ImageSource image) {
        ImageReaderWrapper r = this.reader;
        synchronized (r.lock) {
            r.imageCount--;
            if (r.closed && r.imageCount == 0) {
                r.close();
            }
        }
    }
}
