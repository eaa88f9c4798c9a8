// Stands in for CameraX Camera2ImplConfig's option helpers (renamed copy).
package unnamed;

import android.hardware.camera2.CaptureRequest;

public final class OptionFactory {
    public static final Option captureCallbackOption = new Option("camera2.cameraCaptureSession.captureCallback", Object.class, null);

    /** One option per capture request key, named after the key. */
    public static Option createOption(CaptureRequest.Key key) {
        return new Option("camera2.captureRequest.option." + key.getName(), Object.class, key);
    }
}
