// Stands in for CameraX UseCase (renamed copy): the spec, transform, crop and session configs a use case works with.
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class UseCase extends CameraUseCase {
    /** The stream spec the use case was attached with. */
    public SuggestedConfig attachedSpec;
    public Matrix sensorToBufferTransform = new Matrix();
    public Rect viewPortCropRect;
    public List sessionConfigs = Collections.emptyList();
    public int resetCount;
    public int stateCount;

    public UseCase(Landmark config) {
        super(config);
    }

    public void notifyReset() {
        resetCount++;
    }

    public void notifyState() {
        stateCount++;
    }

    public void updateSessionConfigs(List configs) {
        sessionConfigs = configs;
    }

    /** Mirroring follows the default mode: on for the front lens (0) only. */
    public boolean isMirroringRequired(CameraInfoInternal camera) {
        return camera.lensFacing == 0;
    }

    /** The sensor rotation relative to the target rotation, reversed when mirrored. */
    public int getRelativeRotation(CameraInfoInternal camera, boolean mirror) {
        int surfaceRotation = (Integer) ((ConfigImpl) currentConfig).retrieveOption(ConfigImpl.OPTION_ROTATION, 0);
        int degrees = surfaceRotation * 90;
        int sensor = camera.sensorRotationDegrees;
        int relative = camera.lensFacing == 0 ? (sensor + degrees) % 360 : (sensor - degrees + 360) % 360;
        return mirror ? (360 - relative) % 360 : relative;
    }

    public abstract Landmark buildUseCase(boolean applyDefaults, ConfigProvider configProvider);

    public abstract Set getSupportedModes();

    public abstract ConfigBuilder createConfigBuilder(MutableConfig config);

    public abstract Landmark applyDefaults(CameraInfoSource cameraInfo, ConfigBuilder builder);

    public abstract SuggestedConfig onSuggestedConfig(MutableConfig config);

    public abstract SuggestedConfig mergeConfig(SuggestedConfig spec, SuggestedConfig previous);

    public abstract void onDetach();

    public abstract void setCropRect(Rect rect);
}
