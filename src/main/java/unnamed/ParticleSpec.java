package unnamed;

/**
 * One particle emitter of manifest.particles (GfxParser.parseParticles): its atlas entry and cell
 * grid, where and how it spawns, the particles' life, motion, size, spin, sway and colour ramp,
 * the blend mode, the random seed and the trigger. Pairs such as lifeMs and speed are {min, max}.
 */
public final class ParticleSpec {
    public final String atlas;
    public final int cols;
    public final int rows;
    public final String anchor;
    public final double[] offset;
    public final String shape;
    public final double[] extent;
    public final double rate;
    public final int burst;
    public final int max;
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
    public final TriggerSpec trigger;

    public ParticleSpec(String atlas, int cols, int rows, String anchor, double[] offset, String shape, double[] extent,
            double rate, int burst, int max, double[] lifeMs, double[] speed, double directionDeg, double spreadDeg,
            double[] gravity, double drag, double[] size, double[] rotationDeg, double[] spinDegPerS, double swayAmp,
            double swayHz, double[] colorStart, double[] colorEnd, double fadeInFrac, String blend, long seed,
            TriggerSpec trigger) {
        this.atlas = atlas;
        this.cols = cols;
        this.rows = rows;
        this.anchor = anchor;
        this.offset = offset;
        this.shape = shape;
        this.extent = extent;
        this.rate = rate;
        this.burst = burst;
        this.max = max;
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
        this.trigger = trigger;
    }

    /** The archive entry name of the emitter's atlas PNG. */
    public final String name() {
        return atlas;
    }
}
