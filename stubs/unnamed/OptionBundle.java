// Stands in for CameraX TagBundle (renamed copy): string tags and their values.
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public class OptionBundle {
    public static final OptionBundle EMPTY = new OptionBundle(new ArrayMap());
    public final Map values;

    public OptionBundle(Map values) {
        this.values = values;
    }
}
