package unnamed;

import java.util.Map;

/**
 * Named numeric values of one effect (name to Double); clampedMapValue reads them with a default
 * and a range.
 */
public final class JointResult {
    public final Map values;

    public JointResult(Map values) {
        this.values = values;
    }
}
