// Stands in for CameraX's base output-configuration wrapper (renamed library copy): holds the wrapped configuration object.
package unnamed;

import android.view.Surface;

public class OutputConfigBase {
    public final Object config;

    public OutputConfigBase(Object config) {
        this.config = config;
    }

    public Object getConfiguration() {
        return config;
    }

    public String getPhysicalId() {
        return null;
    }

    public void addSurface2(Surface surface) {
    }

    public void enableSurfaceSharing2() {
    }

    public boolean isSurfaceSharingEnabled2() {
        return false;
    }

    public void setStreamUseCase(long streamUseCase) {
    }

    public void setPhysicalId(String physicalId) {
    }

    /** Older APIs have no dynamic range profile to set. */
    public void setDynamicRangeProfile(long dynamicRangeProfile) {
    }

    /** Older APIs have no mirror mode to set. */
    public void setMirrorMode(int mirrorMode) {
    }
}
