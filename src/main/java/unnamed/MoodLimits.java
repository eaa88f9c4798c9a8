package unnamed;

import java.util.ArrayList;

/**
 * The v20 section of gfx-schema.json: the mood events, the tracking capabilities a look may
 * need, and the mood hold and switch-margin ranges and defaults.
 */
public final class MoodLimits {
    public final int version;
    public final ArrayList extraEvents;
    public final ArrayList needs;
    public final double[] holdRange;
    public final double holdDefault;
    public final double[] switchMarginRange;
    public final double switchMarginDefault;

    public MoodLimits(int version, ArrayList extraEvents, ArrayList needs, double[] holdRange, double holdDefault,
            double[] switchMarginRange, double switchMarginDefault) {
        this.version = version;
        this.extraEvents = extraEvents;
        this.needs = needs;
        this.holdRange = holdRange;
        this.holdDefault = holdDefault;
        this.switchMarginRange = switchMarginRange;
        this.switchMarginDefault = switchMarginDefault;
    }
}
