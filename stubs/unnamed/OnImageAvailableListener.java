// Stands in for CameraX ImageReaderProxy.OnImageAvailableListener (renamed copy) as the reader wrapper takes it.
package unnamed;

public interface OnImageAvailableListener extends ImageAvailableListener {
}
