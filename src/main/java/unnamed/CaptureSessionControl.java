/*
 * Declares the controls a capture session offers: reading and replacing its options, querying one
 * option asynchronously, resetting, reporting the crop region, setting a zoom mode and removing
 * callbacks.
 */
package unnamed;

import android.graphics.Rect;

public interface CaptureSessionControl {
    DefaultCaptureSessionControl DEFAULT = new DefaultCaptureSessionControl();

    /**
     * Adding a listener does nothing unless an implementation overrides it.
     */
    default void addCallback(CaptureListener listener) {}

    Options getCaptureConfig();

    com.google.common.util.concurrent.ListenableFuture getCaptureOption(int value);

    void setCaptureConfig(Options config);

    void reset();

    Rect getCropRegion();

    void setZoomMode(int captureMode);

    void removeCallback(CameraCallback captureCallback);
}
