/*
 * Adapts an OutputConfigHolder stored in the inherited config field. Surface operations are
 * forwarded to the OutputConfiguration it holds, while the physical id and the stream use case are
 * read from and written to fields of the holder itself.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import com.google.common.base.Preconditions;

public class OutputConfigWrapper extends OutputConfigBase {
    public OutputConfigWrapper(Object obj) {
        super(obj);
    }

    @Override
    public Object getConfiguration() {
        Object obj = this.config;
        Preconditions.checkArgument(obj instanceof OutputConfigHolder);
        return ((OutputConfigHolder) obj).config;
    }

    /**
     * Unlike getConfiguration, this casts without a check, so a different config type fails with
     * ClassCastException.
     */
    @Override
    public String getPhysicalId() {
        return ((OutputConfigHolder) this.config).label;
    }

    @Override
    public final void addSurface2(Surface surface) {
        ((OutputConfiguration) getConfiguration()).addSurface(surface);
    }

    @Override
    public final void enableSurfaceSharing2() {
        ((OutputConfiguration) getConfiguration()).enableSurfaceSharing();
    }

    /**
     * Always throws, so callers must not query sharing through this wrapper.
     */
    @Override
    public final boolean isSurfaceSharingEnabled2() {
        throw new AssertionError("isSurfaceSharingEnabled() should not be called on API >= 26");
    }

    /**
     * The value is kept in the holder's version field and is not passed to the OutputConfiguration
     * here.
     */
    @Override
    public void setStreamUseCase(long j) {
        ((OutputConfigHolder) this.config).version = j;
    }

    @Override
    public void setPhysicalId(String str) {
        ((OutputConfigHolder) this.config).label = str;
    }
}
