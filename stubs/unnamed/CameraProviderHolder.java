// Stands in for CameraX ProcessCameraProvider's shared instance (renamed copy): its lock, the
// configuration set once, the camera start-up future and the provider handed out.
package unnamed;

import android.content.Context;

public final class CameraProviderHolder {
    public static final CameraProviderHolder INSTANCE = new CameraProviderHolder();

    public final Object lock = new Object();
    public final CameraSource provider = new CameraSource();
    public CameraConfig configProvider;
    public ObservableFuture initFuture;
    public Context context;

    /** The configuration can be set only once, before the camera starts. */
    public static void configureInstance(CameraProviderHolder holder, CameraConfig config) {
        synchronized (holder.lock) {
            if (config == null) {
                throw new NullPointerException();
            }
            if (holder.configProvider != null) {
                throw new IllegalStateException(
                        "CameraX has already been configured. To use a different configuration, shutdown() must be called.");
            }
            holder.configProvider = config;
        }
    }
}
