// Stand-in for CameraX's VirtualCameraInfo (renamed copy): the parent camera's info, wrapped.
package unnamed;

public final class CameraControlImpl implements InternalCameraControl {
    public final InternalCameraControl delegate;

    public CameraControlImpl(InternalCameraControl delegate) {
        this.delegate = delegate;
    }
}
