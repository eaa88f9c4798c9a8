/*
 * Wraps one camera-id notification as a Runnable. When it runs, kind 0 calls onCameraAvailable and
 * any other kind calls onCameraUnavailable on the holder's listener. The listener is read from the
 * holder at run time, not at construction.
 */
package unnamed;

public final class CameraCallbackTask implements Runnable {
    public final int kind;
    public final String cameraId;
    public final CameraManagerHolder owner;

    public CameraCallbackTask(CameraManagerHolder cameraManagerHolder, String cameraId, int kind) {
        this.kind = kind;
        this.owner = cameraManagerHolder;
        this.cameraId = cameraId;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String cameraId = this.cameraId;
        CameraManagerHolder cameraManagerHolder = this.owner;
        // Every kind other than 0 is treated as unavailable, not just 1.
        switch (kind) {
            case 0:
                cameraManagerHolder.listener.onCameraAvailable(cameraId);
                return;
            default:
                cameraManagerHolder.listener.onCameraUnavailable(cameraId);
                return;
        }
    }
}
