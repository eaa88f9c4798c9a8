// Stands in for the CameraX reader that counts pending images before handling them (renamed copy).
package unnamed;

public class ImageReaderQueue {
    public final Object lock = new Object();
    public int pendingCount;

    /** Takes the next image and closes it; the stand-in has nobody to hand it to. */
    public void processImage(TaskSource reader) {
        ImageSource image = reader.acquireNextImage();
        synchronized (lock) {
            pendingCount--;
        }
        if (image != null) {
            image.close();
        }
    }
}
