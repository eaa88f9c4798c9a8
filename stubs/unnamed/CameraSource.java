// Stands in for CameraX ProcessCameraProvider (renamed copy). Binding records the use cases on a camera that produces no frames.
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public class CameraSource {
    public CameraRuntime cameraInfo = new CameraRuntime();
    public final ArrayList boundUseCases = new ArrayList();
    public LifecycleOwner owner;
    /** Which lenses the stand-in device has; a test may take one away. */
    public volatile boolean hasFront = true;
    public volatile boolean hasBack = true;

    /** Stands in for unbindAll, which the code calls right before each bind. */
    public void prepare() {
        unbindAll();
    }

    /** Sets the camera operating mode (1 single, 2 concurrent). */
    public static void markBinding(CameraSource provider, int mode) {
        provider.cameraInfo.config.settings.level = mode;
    }

    public synchronized BoundCamera bind(LifecycleOwner owner, LensSelector lens, CameraUseCase[] useCases) {
        if (!hasCamera(lens)) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        this.owner = owner;
        CameraInfoInternal info = new CameraInfoInternal(lens.lensFacing, lens == LensSelector.FRONT ? 270 : 90);
        for (CameraUseCase useCase : useCases) {
            useCase.camera = info;
            if (!boundUseCases.contains(useCase)) {
                boundUseCases.add(useCase);
            }
        }
        return new BoundCamera(lens, new CameraCharacteristicsProvider());
    }

    public boolean hasCamera(LensSelector lens) {
        return lens.lensFacing == LensSelector.FRONT.lensFacing ? hasFront : hasBack;
    }

    public synchronized void unbindAll() {
        for (Object useCase : boundUseCases) {
            ((CameraUseCase) useCase).camera = null;
        }
        boundUseCases.clear();
    }
}
