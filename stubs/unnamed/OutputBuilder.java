// Stand-in for CameraX SessionConfig.Builder (renamed copy): collects surfaces, template and error listener.
package unnamed;

import android.util.Size;

import java.util.ArrayList;

public final class OutputBuilder {
    /** Capture settings of the repeating request; flags holds the template type. */
    public static final class Settings {
        public int flags;
    }

    public final Settings settings = new Settings();
    public final ArrayList surfaces = new ArrayList();
    public OutputRef outputRef;

    public static OutputBuilder create(OutputConfig config, Size resolution) {
        return new OutputBuilder();
    }

    /** Adds a surface with its dynamic range and mirror mode (-1 = unset). */
    public void attach(DeferredSurface surface, RangeProfile range, int mirrorMode) {
        surfaces.add(surface);
    }

    public SessionOutput build() {
        return new SessionOutput(new ArrayList(surfaces), settings.flags, outputRef);
    }
}
