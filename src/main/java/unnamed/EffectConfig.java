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
    public static final List edgeParameterNames = kotlin.collections.ArraysKt.toList(new String[]{"edgeColor", "edgeColor2",
            "edgeHueHz", "edgeKeep", "edgeCore", "popHue", "popWidthDeg", "popGrey",
            "popSkinKeep", "popFaceKeep", "saturation", "saturationSkinKeep"});
    /**
     * Names a trigger rule may carry: an event, a time in seconds and a starting pixel size.
     */
    public static final List triggerParameterNames = kotlin.collections.ArraysKt.toList(new String[]{"event", "seconds",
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

    // The whole gfx-schema.json as GfxSchemaReader.parseSchema reads it. The four scene fields
    // above stay unset (0 / null) in a schema instance.
    public String formatName;
    public int baseVersion;
    public ArrayList requiredEntries;
    public ArrayList baseEntries;
    public int maxEntries;
    public int maxBytes;
    public int manifestCap;
    public int lutCap;
    public int thumbCap;
    public int lutSize;
    public ArrayList lutSources;
    public ArrayList builtinLuts;
    public ArrayList toneParams;
    public ArrayList reshapeParams;
    public ArrayList regionParams;
    public ArrayList regionVectors;
    public LayerLimits layers;
    public StickerSection stickers;
    public int reshapeV2Version;
    public ArrayList reshapeParamsV2;
    public int toneV2Version;
    public ArrayList toneParamsV2;
    public int toneV3Version;
    public ArrayList toneParamsV3;
    public ModelSection models;
    public TriggerLimits triggers;
    public SheetLimits sheets;
    public ParticleLimits particles;
    public IrisSpec irisFeatures;
    public PostFxLimits postFx;
    public EffectLimits effects;
    public ModelLimits modelExtras;
    public BindSpec bind;
    public GameTemplate game;
    public MoodLimits tracking;

    public EffectConfig(String formatName, int baseVersion, ArrayList requiredEntries, ArrayList baseEntries,
            int maxEntries, int maxBytes, int manifestCap, int lutCap, int thumbCap, int lutSize, ArrayList lutSources,
            ArrayList builtinLuts, ArrayList toneParams, ArrayList reshapeParams, ArrayList regionParams,
            ArrayList regionVectors, LayerLimits layers, StickerSection stickers, int reshapeV2Version,
            ArrayList reshapeParamsV2, int toneV2Version, ArrayList toneParamsV2, int toneV3Version,
            ArrayList toneParamsV3, ModelSection models, TriggerLimits triggers, SheetLimits sheets,
            ParticleLimits particles, IrisSpec irisFeatures, PostFxLimits postFx, EffectLimits effects,
            ModelLimits modelExtras, BindSpec bind, GameTemplate game, MoodLimits tracking) {
        this.sceneId = 0;
        this.edgeRules = null;
        this.popRules = null;
        this.saturationRules = null;
        this.formatName = formatName;
        this.baseVersion = baseVersion;
        this.requiredEntries = requiredEntries;
        this.baseEntries = baseEntries;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.manifestCap = manifestCap;
        this.lutCap = lutCap;
        this.thumbCap = thumbCap;
        this.lutSize = lutSize;
        this.lutSources = lutSources;
        this.builtinLuts = builtinLuts;
        this.toneParams = toneParams;
        this.reshapeParams = reshapeParams;
        this.regionParams = regionParams;
        this.regionVectors = regionVectors;
        this.layers = layers;
        this.stickers = stickers;
        this.reshapeV2Version = reshapeV2Version;
        this.reshapeParamsV2 = reshapeParamsV2;
        this.toneV2Version = toneV2Version;
        this.toneParamsV2 = toneParamsV2;
        this.toneV3Version = toneV3Version;
        this.toneParamsV3 = toneParamsV3;
        this.models = models;
        this.triggers = triggers;
        this.sheets = sheets;
        this.particles = particles;
        this.irisFeatures = irisFeatures;
        this.postFx = postFx;
        this.effects = effects;
        this.modelExtras = modelExtras;
        this.bind = bind;
        this.game = game;
        this.tracking = tracking;
    }

    /**
     * Every formatVersion this schema reads, ascending: the base version and the version of each
     * section (the v18 reveal extension only when the schema has one).
     */
    public ArrayList supportedVersions() {
        java.util.TreeSet versions = new java.util.TreeSet();
        versions.add(baseVersion);
        versions.add(layers.version);
        versions.add(stickers.version);
        versions.add(reshapeV2Version);
        versions.add(toneV2Version);
        versions.add(toneV3Version);
        versions.add(models.version);
        versions.add(triggers.version);
        versions.add(sheets.version);
        versions.add(particles.version);
        versions.add(irisFeatures.version);
        versions.add(postFx.version);
        versions.add(effects.version);
        if (effects.reveal != null) {
            versions.add(effects.reveal.version);
        }
        versions.add(modelExtras.version);
        versions.add(game.version);
        versions.add(tracking.version);
        versions.add(bind.version);
        return new ArrayList(versions);
    }
}
