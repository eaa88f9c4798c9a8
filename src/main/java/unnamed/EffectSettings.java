package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Effect setting names; items is the shared list, read before a value lookup.
 */
public final class EffectSettings {
    public static final List items = Collections.EMPTY_LIST;
}
