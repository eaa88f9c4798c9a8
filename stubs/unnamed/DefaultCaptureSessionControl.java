// Stand-in for CameraX's CameraControlInternal.DEFAULT_EMPTY_INSTANCE (renamed copy): a camera
// control that holds nothing and does nothing.
package unnamed;

import android.graphics.Rect;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Getters return new empty values or a completed future of 0; the setters and reset do nothing.
 */
public final class DefaultCaptureSessionControl implements CaptureSessionControl {
    @Override
    public Options getCaptureConfig() {
        return new OptionSet();
    }

    @Override
    public ListenableFuture getCaptureOption(int value) {
        return Futures.immediateFuture(0);
    }

    @Override
    public void setCaptureConfig(Options config) {
    }

    @Override
    public void reset() {
    }

    @Override
    public Rect getCropRegion() {
        return new Rect();
    }

    @Override
    public void setZoomMode(int captureMode) {
    }

    @Override
    public void removeCallback(CameraCallback captureCallback) {
    }
}
