package unnamed;

import java.util.ArrayList;

/**
 * The v8 section of gfx-schema.json: the initial trigger states, the fade range and the byte cap
 * of a file without models.
 */
public final class TriggerLimits {
    public final int version;
    public final ArrayList initials;
    public final String defaultInitial;
    public final double[] fadeRange;
    public final double fadeDefault;
    public final int maxBytes;

    public TriggerLimits(int version, ArrayList initials, String defaultInitial, double[] fadeRange, double fadeDefault,
            int maxBytes) {
        this.version = version;
        this.initials = initials;
        this.defaultInitial = defaultInitial;
        this.fadeRange = fadeRange;
        this.fadeDefault = fadeDefault;
        this.maxBytes = maxBytes;
    }
}
