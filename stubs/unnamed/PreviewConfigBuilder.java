// Stands in for CameraX SessionConfig.Builder (renamed copy): the preview's repeating request options and surfaces.
package unnamed;

import android.util.Size;

import java.util.ArrayList;

public final class PreviewConfigBuilder {
    public final ImageReaderWrapper repeatingBuilder = new ImageReaderWrapper();
    public final ArrayList surfaces = new ArrayList();
    public final Size resolution;
    public ReleasableRef errorListener;

    public PreviewConfigBuilder(Size resolution) {
        this.resolution = resolution;
    }

    public static PreviewConfigBuilder create(ContextSource config, Size resolution) {
        return new PreviewConfigBuilder(resolution);
    }

    public void addSurface(SurfaceOutputImpl surface, Object dynamicRange, Integer mirrorMode) {
        surfaces.add(surface);
    }

    public void addImplementationOptions(MutableConfig options) {
        repeatingBuilder.applyParameters(options);
    }

    /** The session configuration: the repeating request and its surfaces. */
    public Object build() {
        return new Object[]{repeatingBuilder.buildConfig(), new ArrayList(surfaces), errorListener};
    }
}
