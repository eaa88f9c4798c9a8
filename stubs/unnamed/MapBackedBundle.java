// Stands in for CameraX TagBundle (renamed copy): a bundle of tags kept in the given map.
package unnamed;

import android.util.ArrayMap;

public class MapBackedBundle {
    public final ArrayMap tagMap;

    public MapBackedBundle(ArrayMap map) {
        this.tagMap = map;
    }
}
