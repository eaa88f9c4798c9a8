// Stands in for CameraX StreamSpec (renamed copy).
package unnamed;

import android.util.Range;
import android.util.Size;

/**
 * Any field may be null here; StreamSpec's builder rejects a null resolution.
 */
public class SuggestedConfig {
    public final Size resolution;
    public final Range frameRateRange;
    public final MutableConfig implementationOptions;
    public final Object dynamicRange;

    public SuggestedConfig(Size resolution, Range frameRateRange, MutableConfig implementationOptions, Object dynamicRange) {
        this.resolution = resolution;
        this.frameRateRange = frameRateRange;
        this.implementationOptions = implementationOptions;
        this.dynamicRange = dynamicRange;
    }

    public SuggestedConfigBuilder toBuilder() {
        return new SuggestedConfigBuilder(this);
    }
}
