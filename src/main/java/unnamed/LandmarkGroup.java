package unnamed;

import java.util.ArrayList;

/**
 * One particle emitter of a loaded look (LutLoader.buildLayers): the emitter as the manifest gave
 * it (ParticleSpec), its trigger, the mip chain of every atlas cell, the cell size and the highest
 * mip level. kind is the anchor ("screen" or a face anchor), slotCount the most particles alive at
 * once, mode the trigger action.
 */
public final class LandmarkGroup {
    public final int cols;
    public final int rows;
    public final String kind;
    public final double[] offset;
    public final String shape;
    public final double[] extent;
    public final double rate;
    public final int burst;
    public final int slotCount;
    public final double[] lifeMs;
    public final double[] speed;
    public final double directionDeg;
    public final double spreadDeg;
    public final double[] gravity;
    public final double drag;
    public final double[] size;
    public final double[] rotationDeg;
    public final double[] spinDegPerS;
    public final double swayAmp;
    public final double swayHz;
    public final double[] colorStart;
    public final double[] colorEnd;
    public final double fadeInFrac;
    public final String blend;
    public final long seed;
    public final String event;
    public final String mode;
    public final String initial;
    public final float fadeMs;
    public final ArrayList frames;
    public final int width;
    public final int height;
    public final int maxLevel;

    public LandmarkGroup(int cols, int rows, String kind, double[] offset, String shape, double[] extent, double rate,
            int burst, int slotCount, double[] lifeMs, double[] speed, double directionDeg, double spreadDeg,
            double[] gravity, double drag, double[] size, double[] rotationDeg, double[] spinDegPerS, double swayAmp,
            double swayHz, double[] colorStart, double[] colorEnd, double fadeInFrac, String blend, long seed,
            String event, String mode, String initial, float fadeMs, ArrayList frames, int width, int height,
            int maxLevel) {
        this.cols = cols;
        this.rows = rows;
        this.kind = kind;
        this.offset = offset;
        this.shape = shape;
        this.extent = extent;
        this.rate = rate;
        this.burst = burst;
        this.slotCount = slotCount;
        this.lifeMs = lifeMs;
        this.speed = speed;
        this.directionDeg = directionDeg;
        this.spreadDeg = spreadDeg;
        this.gravity = gravity;
        this.drag = drag;
        this.size = size;
        this.rotationDeg = rotationDeg;
        this.spinDegPerS = spinDegPerS;
        this.swayAmp = swayAmp;
        this.swayHz = swayHz;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        this.fadeInFrac = fadeInFrac;
        this.blend = blend;
        this.seed = seed;
        this.event = event;
        this.mode = mode;
        this.initial = initial;
        this.fadeMs = fadeMs;
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.maxLevel = maxLevel;
    }

    /** A copy of this emitter that keeps at most slotCount particles alive; all else is shared. */
    public final LandmarkGroup withSlotCount(int slotCount) {
        return new LandmarkGroup(cols, rows, kind, offset, shape, extent, rate, burst, slotCount, lifeMs, speed,
                directionDeg, spreadDeg, gravity, drag, size, rotationDeg, spinDegPerS, swayAmp, swayHz, colorStart,
                colorEnd, fadeInFrac, blend, seed, event, mode, initial, fadeMs, frames, width, height, maxLevel);
    }
}
