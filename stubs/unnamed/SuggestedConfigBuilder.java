// Stands in for CameraX StreamSpec.Builder (renamed copy).
package unnamed;

import android.util.Range;
import android.util.Size;

/**
 * build() checks nothing, unlike StreamSpec.Builder, which rejects a missing resolution.
 */
public class SuggestedConfigBuilder {
    public Size resolution;
    public Range frameRateRange;
    public MutableConfig implementationOptions;
    public Object dynamicRange;

    public SuggestedConfigBuilder(SuggestedConfig spec) {
        this.resolution = spec.resolution;
        this.frameRateRange = spec.frameRateRange;
        this.implementationOptions = spec.implementationOptions;
        this.dynamicRange = spec.dynamicRange;
    }

    public SuggestedConfig build() {
        return new SuggestedConfig(resolution, frameRateRange, implementationOptions, dynamicRange);
    }
}
