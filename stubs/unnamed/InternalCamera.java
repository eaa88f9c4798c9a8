// Stand-in for CameraX's CameraInternal interface (renamed copy) as VirtualCamera implements it: use
// case state calls, the camera's control and info, and attaching use cases.
package unnamed;

import java.util.ArrayList;

public interface InternalCamera {
    void start(UseCase useCase);

    void stop(UseCase useCase);

    void pause(UseCase useCase);

    void resume(UseCase useCase);

    boolean isReprocessingSupported();

    CaptureSessionControl getCameraInfo();

    InternalCameraControl getCameraControl();

    void addUseCases(ArrayList useCases);

    void removeUseCases(ArrayList useCases);
}
