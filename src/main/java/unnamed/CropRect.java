/*
 * Holds zoom state: the current ratio, the allowed ratio range and a linear zoom value between 0
 * and 1. resetZoom sets the ratio to 1 and derives linear zoom from where 1 falls in the range.
 */
package unnamed;

public final class CropRect {

    public float linearZoom;

    public float maxZoomRatio;

    public float minZoomRatio;

    public float zoomRatio;

    public CropRect() {
        this.linearZoom = 1;
        this.minZoomRatio = 1;
        // With max 0 below min 1 the range is empty, so resetZoom on a default-built instance
        // throws, because 1 > 0.
        this.maxZoomRatio = 0;
        this.zoomRatio = 0;
    }

    public float getLinearZoom() {
        return linearZoom;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }

    public float getMinZoomRatio() {
        return minZoomRatio;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void resetZoom() {
        float newRatio = 1.0f;
        if (!(newRatio > maxZoomRatio || newRatio < minZoomRatio)) {
            zoomRatio = newRatio;
            // Equal bounds would make the formula below divide by zero, so linear zoom is pinned
            // to 0.
            if (maxZoomRatio == minZoomRatio) {
                linearZoom = 0.0f;
            } else if (newRatio == maxZoomRatio) {
                linearZoom = 1.0f;
            } else if (newRatio == minZoomRatio) {
                linearZoom = 0.0f;
            } else {
                // Interpolates on reciprocals of the ratios: with min 0.5 and max 2, ratio 1 gives
                // (2 - 1) / (2 - 0.5) ≈ 0.667.
                linearZoom = (1.0f / minZoomRatio - 1.0f / newRatio)
                        / (1.0f / minZoomRatio - 1.0f / maxZoomRatio);
            }
        } else {
            throw new IllegalArgumentException(
                    "Requested zoomRatio " + newRatio
                            + " is not within valid range [" + minZoomRatio + " , " + maxZoomRatio + "]");
        }
    }

    // Leaves every value at zero
    public CropRect(int unused) {}

    /**
     * Shared default instance, which starts from the empty range set by the no-argument
     * constructor.
     */
    public static final CropRect DEFAULT = new CropRect();
}
