// Stands in for CameraX ImageReaderProxy.OnImageAvailableListener (renamed copy).
package unnamed;

public interface ImageAvailableListener {
    void onImageAvailable(TaskSource reader);
}
