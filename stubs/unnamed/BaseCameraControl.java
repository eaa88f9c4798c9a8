// Stand-in for CameraX's ForwardingCameraInfo (renamed copy): camera details that pass every call
// to the wrapped details.
package unnamed;

public abstract class BaseCameraControl implements CameraDetails {
    public final CameraDetails delegate;

    public BaseCameraControl(CameraDetails delegate) {
        this.delegate = delegate;
    }

    /** The wrapped details. */
    public CameraDetails getLifecycleOwner() {
        return delegate;
    }

    @Override
    public CameraGlState getCameraInfo() {
        return delegate.getCameraInfo();
    }
}
