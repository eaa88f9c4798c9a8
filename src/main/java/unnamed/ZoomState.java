/*
 * Mutable zoom values with a reset that sets the ratio to 1.0 and derives the matching linear
 * zoom.
 */
package unnamed;

public final class ZoomState {

    public float zoomRatio = 0f;

    public float maxZoom = 0f;

    public float minZoom = 0f;

    public float linearZoom = 0f;

    public float getZoomRatio() {
        return zoomRatio;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getLinearZoom() {
        return linearZoom;
    }

    public static final ZoomState DEFAULT = new ZoomState();

    /**
     * Rejects the reset when 1.0 lies outside [minZoom, maxZoom]. Linear zoom is interpolated
     * between reciprocals: min 0.5 and max 2 give (1 - 2) / (0.5 - 2) = 0.667. Equal bounds or a
     * min of 1 give 0, and a max of 1 gives 1.
     */
    public void resetZoom() {
        float d = minZoom;
        float d2 = maxZoom;
        if (1.0f > d2 || 1.0f < d) {
            throw new IllegalArgumentException("Requested zoomRatio 1.0 is not within valid range [" + d + " , " + d2 + "]");
        }
        zoomRatio = 1.0f;
        linearZoom = d2 == d ? 0f : 1.0f == d2 ? 1.0f : 1.0f == d ? 0f : (1.0f - (1.0f / d)) / ((1.0f / d2) - (1.0f / d));
    }

    public ZoomState() {
        zoomRatio = 0.0f;
        maxZoom = 0.0f;
        minZoom = 1.0f;
        linearZoom = 1.0f;
    }

    public ZoomState(int i) {
    }
}
