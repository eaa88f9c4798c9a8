// Stands in for CameraX ForwardingImageProxy (renamed copy): passes calls to the wrapped image and tells a listener on close.
package unnamed;

public abstract class ImageProxy implements ImageSource {
    public final ImageSource image;
    public Object closeListener;

    public ImageProxy(ImageSource image) {
        this.image = image;
    }

    public void setOnCloseListener(Object listener) {
        this.closeListener = listener;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getFormat() {
        return image.getFormat();
    }

    @Override
    public ImagePlane[] getPlanes() {
        return image.getPlanes();
    }

    @Override
    public ImageConfig getConfig() {
        return image.getConfig();
    }

    @Override
    public void close() {
        image.close();
    }
}
