/*
 * Configuration of one scene's effects: edge, pop and saturation rule lists, plus the parameter
 * names those rules may carry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EffectConfig {
    /**
     * Parameter names for the colour rules; together they cover the edge, pop and saturation
     * settings.
     */
    public static final List edgeParameterNames = CollectionUtil.toList(new String[]{"edgeColor", "edgeColor2",
            "edgeHueHz", "edgeKeep", "edgeCore", "popHue", "popWidthDeg", "popGrey",
            "popSkinKeep", "popFaceKeep", "saturation", "saturationSkinKeep"});
    /**
     * Names a trigger rule may carry: an event, a time in seconds and a starting pixel size.
     */
    public static final List triggerParameterNames = CollectionUtil.toList(new String[]{"event", "seconds",
            "fromPixelSize"});
    public final int sceneId;
    public final ArrayList edgeRules;
    public final ArrayList popRules;
    public final ArrayList saturationRules;

    public EffectConfig(int sceneId, ArrayList edgeRules, ArrayList popRules, ArrayList saturationRules) {
        this.sceneId = sceneId;
        this.edgeRules = edgeRules;
        this.popRules = popRules;
        this.saturationRules = saturationRules;
    }
}
