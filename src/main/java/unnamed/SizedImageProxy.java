/*
 * Image wrapper that reports a fixed width and height, taken from an explicit Size or from the
 * wrapped image, together with a stored config. It hands out crop rectangles while holding a
 * private lock.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class SizedImageProxy extends ImageProxy {
    public Rect cropRect;
    public final int height;
    public final Object lock;
    public final int width;
    public final ImageConfig config;

    public SizedImageProxy(ImageSource source, Size size, ImageConfig config) {
        super(source);
        this.lock = new Object();
        // A null size means the wrapped image's own dimensions are used, read once here.
        if (size == null) {
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.config = config;
    }

    @Override // unnamed.ImageProxy
    public final ImageConfig getConfig() {
        return this.config;
    }

    /**
     * Returns a copy made under the lock, so callers can change it without altering the stored
     * rect. With no crop set, the rect spans the full reported size; a 640x480 size gives Rect(0,
     * 0, 640, 480).
     */
    public final Rect getCropRect() {
        synchronized (this.lock) {
            Rect rect = this.cropRect;
            if (rect != null) {
                return new Rect(rect);
            }
            return new Rect(0, 0, this.width, this.height);
        }
    }

    @Override // unnamed.ImageProxy
    public final int getHeight() {
        return this.height;
    }

    @Override // unnamed.ImageProxy
    public final int getWidth() {
        return this.width;
    }
}
