package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The v13 section of gfx-schema.json: the post-effect params in schema order, their {min, max}
 * ranges and defaults (a scalar default is stored as a one-element array), and the names whose
 * default is a vector.
 */
public final class PostFxLimits {
    public final int version;
    public final ArrayList amounts;
    public final List keys;
    public final LinkedHashMap ranges;
    public final LinkedHashMap defaults;
    public final HashSet vectorKeys;

    public PostFxLimits(int version, ArrayList amounts, List keys, LinkedHashMap ranges, LinkedHashMap defaults,
            HashSet vectorKeys) {
        this.version = version;
        this.amounts = amounts;
        this.keys = keys;
        this.ranges = ranges;
        this.defaults = defaults;
        this.vectorKeys = vectorKeys;
    }
}
