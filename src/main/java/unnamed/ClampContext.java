package unnamed;

import java.util.ArrayList;

/** Where the model number parsers put their clamp warnings: the look's warning list. */
public final class ClampContext {
    public final ArrayList warnings;

    public ClampContext(ArrayList warnings) {
        this.warnings = warnings;
    }
}
