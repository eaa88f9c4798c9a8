// Stand-in for CameraX's VirtualCameraControl (renamed copy): passes every call to the parent
// camera's control.
package unnamed;

import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraInfoImpl implements CaptureSessionControl {
    public final CaptureSessionControl delegate;

    public CameraInfoImpl(CaptureSessionControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addCallback(CaptureListener listener) {
        delegate.addCallback(listener);
    }

    @Override
    public Options getCaptureConfig() {
        return delegate.getCaptureConfig();
    }

    @Override
    public ListenableFuture getCaptureOption(int value) {
        return delegate.getCaptureOption(value);
    }

    @Override
    public void setCaptureConfig(Options config) {
        delegate.setCaptureConfig(config);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public Rect getCropRegion() {
        return delegate.getCropRegion();
    }

    @Override
    public void setZoomMode(int captureMode) {
        delegate.setZoomMode(captureMode);
    }

    @Override
    public void removeCallback(CameraCallback captureCallback) {
        delegate.removeCallback(captureCallback);
    }
}
