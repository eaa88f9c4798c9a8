/*
 * Camera wrapper whose four lifecycle calls go to a delegate, each after a main-thread check. Info
 * and control are wrappers built once from the parent camera given at construction. Reprocessing
 * is reported as unsupported.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Camera that forwards use case events to a delegate and wraps the parent camera's info and
 * control. Adding or removing use cases is not supported.
 */
public final class VirtualCamera implements InternalCamera {

    public final CameraDelegate delegate;
    public final CameraInfoImpl cameraInfoImpl;
    public final CameraControlImpl cameraControlImpl;

    public VirtualCamera(InternalCamera parent, CameraDelegate delegate,
                         Checks2 config) {
        this.delegate = delegate;
        // The parent is read only here. Its info and control are wrapped once, and the same
        // wrapper instances are returned on every later call.
        cameraInfoImpl = new CameraInfoImpl(parent.getCameraInfo());
        cameraControlImpl = new CameraControlImpl(parent.getCameraControl());
    }

    @Override
    public void start(UseCase lifecycleOwner) {
        // The main-thread check comes before delegation in all four lifecycle methods, so the
        // delegate is reached only after it.
        CoreUtils.checkMainThread();
        delegate.start(lifecycleOwner);
    }

    @Override
    public void stop(UseCase lifecycleOwner) {
        CoreUtils.checkMainThread();
        delegate.stop(lifecycleOwner);
    }

    @Override
    public void pause(UseCase lifecycleOwner) {
        CoreUtils.checkMainThread();
        delegate.pause(lifecycleOwner);
    }

    @Override
    public void resume(UseCase lifecycleOwner) {
        CoreUtils.checkMainThread();
        delegate.resume(lifecycleOwner);
    }

    @Override
    public boolean isReprocessingSupported() {
        // Always false, whatever the parent camera supports.
        return false;
    }

    @Override
    public CaptureSessionControl getCameraInfo() {
        return cameraInfoImpl;
    }

    @Override
    public InternalCameraControl getCameraControl() {
        return cameraControlImpl;
    }

    @Override
    public void addUseCases(ArrayList useCases) {
        throw new UnsupportedOperationException("Operation not supported by VirtualCamera.");
    }

    @Override
    public void removeUseCases(ArrayList useCases) {
        throw new UnsupportedOperationException("Operation not supported by VirtualCamera.");
    }
}
