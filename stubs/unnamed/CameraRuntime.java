// Stands in for the CameraX instance that ProcessCameraProvider holds (renamed copy).
package unnamed;

public final class CameraRuntime {
    public RuntimeConfig config = new RuntimeConfig();

    public CameraRuntime() {
    }

    /** The stand-in camera needs neither the context nor the app's configuration to start. */
    public CameraRuntime(android.content.Context context, CameraConfig configProvider) {
    }
}
