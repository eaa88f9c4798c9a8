// Stands in for CameraX ImageProxy as an interface (renamed copy).
package unnamed;

public interface ImageSource extends AutoCloseable {
    int getWidth();

    int getHeight();

    int getFormat();

    ImagePlane[] getPlanes();

    ImageConfig getConfig();

    @Override
    void close();
}
