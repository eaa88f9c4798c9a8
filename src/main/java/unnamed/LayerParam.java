package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One field of a gfx-schema.json block: either an enum (options set, default a String) or a
 * number range [min, max], integral when isInt, whose default is a Double or a double[].
 */
public final class LayerParam {
    public final String name;
    public final List options;
    public final double min;
    public final double max;
    public final boolean isInt;
    public final Serializable defaultValue;

    public LayerParam(String name, List options, double min, double max, boolean isInt, Serializable defaultValue) {
        this.name = name;
        this.options = options;
        this.min = min;
        this.max = max;
        this.isInt = isInt;
        this.defaultValue = defaultValue;
    }
}
