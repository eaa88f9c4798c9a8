package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded look: tone, reshape and region values, the LUT, layers, stickers, 3D effects, particle
 * emitters, post-effects, stylize filter, screen effect, game, tracking tags and mood timing. The
 * pipeline draws the look it is given; adjustments build a new LutData instead of changing one.
 */
public final class LutData {
    /** The one look loader; its lock also guards the two caches below. */
    public static final LutLoader LOADER = new LutLoader(0);
    /** gfx-schema.json, parsed once by LutLoader.loadSchema. */
    public static volatile EffectConfig schemaCache;
    /** The canonical face mesh shared by every faceMesh effect, built once by LutLoader.parseLut. */
    public static volatile FaceMesh faceMeshCache;

    public final String name;
    public final String lutName;
    public final ToneParams tone;
    public final ReshapeParams reshape;
    public final RegionParams region;
    public final String id;
    public final String lutSource;
    public final Bitmap lutBitmap;
    public final ArrayList warnings;
    public final List layers;
    public final List stickers;
    public final byte[] payload;
    public final List effects;
    public final boolean effectsSet;
    public final boolean effectsEnabled;
    public final float effectsStrength;
    public final ArrayList effectsExtra;
    public final List accessories;
    public final GrainSettings filter;
    public final FilterSettings lighting;
    public final ScanLineSettings background;
    public final List effectsOrder;
    public final GameSpec stickerPack;
    public final List tags;
    public final MoodParams frame;

    public LutData(String name, String lutName, ToneParams tone, ReshapeParams reshape, RegionParams region,
            String id, String lutSource, Bitmap lutBitmap, ArrayList warnings, List layers, List stickers,
            byte[] payload, List effects, boolean effectsSet, boolean effectsEnabled, float effectsStrength,
            ArrayList effectsExtra, List accessories, GrainSettings filter, FilterSettings lighting,
            ScanLineSettings background, List effectsOrder, GameSpec stickerPack, List tags, MoodParams frame) {
        this.name = name;
        this.lutName = lutName;
        this.tone = tone;
        this.reshape = reshape;
        this.region = region;
        this.id = id;
        this.lutSource = lutSource;
        this.lutBitmap = lutBitmap;
        this.warnings = warnings;
        this.layers = layers;
        this.stickers = stickers;
        this.payload = payload;
        this.effects = effects;
        this.effectsSet = effectsSet;
        this.effectsEnabled = effectsEnabled;
        this.effectsStrength = effectsStrength;
        this.effectsExtra = effectsExtra;
        this.accessories = accessories;
        this.filter = filter;
        this.lighting = lighting;
        this.background = background;
        this.effectsOrder = effectsOrder;
        this.stickerPack = stickerPack;
        this.tags = tags;
        this.frame = frame;
    }
}
