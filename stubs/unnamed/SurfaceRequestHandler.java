// Stands in for CameraX Preview.SurfaceProvider (renamed copy).
package unnamed;

public interface SurfaceRequestHandler {
    void configureOutput(SurfaceOutputRequest request);
}
