/*
 * Wraps a surface configuration object that must be an Android OutputConfiguration; each setter
 * casts the held object through getConfiguration and forwards the value to the matching platform
 * setter.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

public final class CameraOutputConfig extends OutputConfigBase {
    public CameraOutputConfig(Object surfaceConfig) {
        super(surfaceConfig);
    }

    @Override
    public final Object getConfiguration() {
        Object dynamicProfile = this.config;
        boolean condition = dynamicProfile instanceof OutputConfiguration;
        // Checks the held object's type before it is handed back to the casting setters.
        Checks.checkArgument(condition);
        return dynamicProfile;
    }

    @Override
    public final void setDynamicRangeProfile(long dynamicProfile) {
        ((OutputConfiguration) this.getConfiguration()).setDynamicRangeProfile(dynamicProfile);
    }

    @Override
    public final void setMirrorMode(int mirrorMode) {
        ((OutputConfiguration)this.getConfiguration()).setMirrorMode(mirrorMode);
    }

    @Override
    public final void setStreamUseCase(long streamUseCase) {
        // A value of -1 skips the call, so the configuration keeps its existing stream use case.
        if (streamUseCase == -1) {
            return;
        } else {
            ((OutputConfiguration)this.getConfiguration()).setStreamUseCase(streamUseCase);
        }
    }
}
