// Stands in for CameraX ResolutionStrategy's bound size (renamed copy).
package unnamed;

import android.util.Size;

public final class ResolutionSpec {
    public final Size boundSize;

    public ResolutionSpec(Size boundSize) {
        this.boundSize = boundSize;
    }
}
