package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A parsed manifest.json (GfxParser.parseLook): id and name, the tone, reshape and region params
 * with the region colour vectors, the LUT source and built-in name, the parse warnings, the format
 * version, the layers, stickers and models (null when the version reads no models), the head
 * occluder, the particle emitters, postFx values and vector, stylize and screenFx, the game (or
 * null), the tracking needs (or null) and the mood (or null).
 */
public final class LookSpec {
    public final String id;
    public final String name;
    public final Map tone;
    public final Map reshape;
    public final Map region;
    public final Map regionVectors;
    public final String lutSource;
    public final String lutName;
    public final ArrayList warnings;
    public final int formatVersion;
    public final List layers;
    public final List stickers;
    public final ArrayList models;
    public final boolean occluderEnabled;
    public final double occluderScale;
    public final List particles;
    public final Map postFx;
    public final double[] postFxVector;
    public final EffectSet stylize;
    public final EffectSet screenFx;
    public final GameSpec game;
    public final List tracking;
    public final MoodSpec mood;

    public LookSpec(String id, String name, Map tone, Map reshape, Map region, Map regionVectors, String lutSource,
            String lutName, ArrayList warnings, int formatVersion, List layers, List stickers, ArrayList models,
            boolean occluderEnabled, double occluderScale, List particles, Map postFx, double[] postFxVector,
            EffectSet stylize, EffectSet screenFx, GameSpec game, List tracking, MoodSpec mood) {
        this.id = id;
        this.name = name;
        this.tone = tone;
        this.reshape = reshape;
        this.region = region;
        this.regionVectors = regionVectors;
        this.lutSource = lutSource;
        this.lutName = lutName;
        this.warnings = warnings;
        this.formatVersion = formatVersion;
        this.layers = layers;
        this.stickers = stickers;
        this.models = models;
        this.occluderEnabled = occluderEnabled;
        this.occluderScale = occluderScale;
        this.particles = particles;
        this.postFx = postFx;
        this.postFxVector = postFxVector;
        this.stylize = stylize;
        this.screenFx = screenFx;
        this.game = game;
        this.tracking = tracking;
        this.mood = mood;
    }
}
