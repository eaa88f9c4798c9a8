package unnamed;

/** The mood section of a look: how long a mood is held (ms) and the margin (%) to switch. */
public final class MoodSpec {
    public final double holdMs;
    public final double switchMarginPct;

    public MoodSpec(double holdMs, double switchMarginPct) {
        this.holdMs = holdMs;
        this.switchMarginPct = switchMarginPct;
    }
}
