/*
 * Carries a version number and three lists as final fields, plus two fixed lists of key names; the
 * constructor stores the given list references as they are, so later changes made through them
 * show through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ConfigSnapshot {
    public final int version;
    public final ArrayList keys;
    public final ArrayList values;
    public final ArrayList extras;
    /**
     * Built from a String array with the Kotlin standard library's listOf; it holds three names.
     */
    public static final List eventKeys = kotlin.collections.CollectionsKt.listOf(new String[]{"event", "seconds", "fromPixelSize"});
    public static final List colorKeys = kotlin.collections.CollectionsKt.listOf(new String[]{"edgeColor", "edgeColor2", "edgeHueHz", "edgeKeep", "edgeCore", "popHue", "popWidthDeg", "popGrey", "popSkinKeep", "popFaceKeep", "saturation", "saturationSkinKeep"});

    public ConfigSnapshot(int version, ArrayList keys, ArrayList values, ArrayList extras) {
        this.version = version;
        this.keys = keys;
        this.values = values;
        this.extras = extras;
    }
}
