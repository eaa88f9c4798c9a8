package unnamed;

/**
 * Picks the current mood for ExpressionTrigger from its four mood scores (happy, sad, surprised,
 * angry; 1 means a cue is at its threshold). The best score of 1 or more names the candidate, and
 * without one the candidate is neutral (4); with no face data (null scores) it is -1. The active
 * mood keeps its place while its own score stays within the threshold margin of the best one, and
 * a new candidate takes over only after it has lasted holdMs.
 */
public final class TriggerSink {
    private static final int NEUTRAL = 4;

    public double holdMs;
    public double threshold;
    // The active mood (0..4, or -1 for none) and how long it has been active.
    public int activeTrigger;
    public double elapsedMs;
    // The candidate waiting to take over and how long it has lasted.
    public int lastTrigger;
    public double lastElapsedMs;

    public final void apply(final double[] scores, final double deltaMs) {
        int candidate = -1;
        if (scores != null) {
            int best = 0;
            for (int i = 1; i < scores.length; i++) {
                if (scores[i] > scores[best]) {
                    best = i;
                }
            }
            candidate = scores[best] >= 1.0 ? best : NEUTRAL;
            final int active = this.activeTrigger;
            // An active mood still near its threshold is kept unless the best score beats it by
            // more than the margin.
            if (candidate != active && active >= 0 && active < scores.length
                    && scores[active] >= 1.0 - this.threshold
                    && scores[active] * (1.0 + this.threshold) >= scores[best]) {
                candidate = active;
            }
        }

        this.elapsedMs += deltaMs;
        if (candidate == this.activeTrigger) {
            this.lastTrigger = candidate;
            this.lastElapsedMs = 0.0;
            return;
        }
        if (candidate != this.lastTrigger) {
            this.lastTrigger = candidate;
            this.lastElapsedMs = 0.0;
        }
        this.lastElapsedMs += deltaMs;
        if (this.lastElapsedMs >= this.holdMs) {
            this.activeTrigger = candidate;
            this.elapsedMs = 0.0;
            this.lastElapsedMs = 0.0;
        }
    }
}
