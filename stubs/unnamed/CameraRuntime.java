// Stands in for the CameraX instance that ProcessCameraProvider holds (renamed copy).
package unnamed;

public final class CameraRuntime {
    public RuntimeConfig config = new RuntimeConfig();
}
