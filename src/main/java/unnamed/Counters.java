/*
 * Immutable record of a width and height in pixels, a layer number, and start and end times in
 * nanoseconds. The getters cover all of these except layer, which is read as a public field.
 */
package unnamed;

public final class Counters {
    public final long endNanos;
    public final long startNanos;
    public final int widthPx;
    public final int layer;
    public final int heightPx;

    public final int getHeightPx() {
        return this.heightPx;
    }

    public final int getWidthPx() {
        return this.widthPx;
    }

    public final long getEndNanos() {
        return this.endNanos;
    }

    public final long getStartNanos() {
        return this.startNanos;
    }

    public Counters(int widthPx, int heightPx, int layer, long startNanos, long endNanos) {
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.layer = layer;
    }
}
