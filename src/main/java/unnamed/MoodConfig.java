package unnamed;

import java.util.List;

/**
 * The gfx-schema.json v20 mood block: the mood events and capabilities, and the hold time and
 * switch margin, each as a {min, max} range with its default.
 */
public final class MoodConfig {
    public final int formatVersion;
    public final List moodEvents;
    public final List capabilities;
    public final double[] holdRange;
    public final double holdDefault;
    public final double[] marginRange;
    public final double marginDefault;

    public MoodConfig(int formatVersion, List moodEvents, List capabilities, double[] holdRange, double holdDefault,
            double[] marginRange, double marginDefault) {
        this.formatVersion = formatVersion;
        this.moodEvents = moodEvents;
        this.capabilities = capabilities;
        this.holdRange = holdRange;
        this.holdDefault = holdDefault;
        this.marginRange = marginRange;
        this.marginDefault = marginDefault;
    }
}
