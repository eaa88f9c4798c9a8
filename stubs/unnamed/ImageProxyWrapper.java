// Stands in for CameraX SingleCloseImageProxy (renamed copy): closes the image once and tells the close listener.
package unnamed;

public final class ImageProxyWrapper extends ImageProxy {
    public boolean closedOnce;

    public ImageProxyWrapper(ImageSource image) {
        super(image);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closedOnce) {
                return;
            }
            closedOnce = true;
        }
        super.close();
        if (closeListener instanceof ImageCloseCallback) {
            ((ImageCloseCallback) closeListener).onImageClosed(this);
        }
    }
}
