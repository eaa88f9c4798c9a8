// Stands in for CameraX MutableTagBundle (renamed copy).
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public class MutableOptionBundle extends OptionBundle {
    public MutableOptionBundle(Map values) {
        super(values);
    }

    public static MutableOptionBundle empty() {
        return new MutableOptionBundle(new ArrayMap());
    }
}
