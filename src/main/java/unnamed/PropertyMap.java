/*
 * A bundle backed by an Android ArrayMap; create() supplies a fresh empty map.
 */
package unnamed;

import android.util.ArrayMap;

public final class PropertyMap
extends MapBackedBundle {
    public PropertyMap(ArrayMap map) {
        super(map);
    }

    public static PropertyMap create() {
        ArrayMap arrayMap = new ArrayMap();
        return new PropertyMap(arrayMap);
    }
}
