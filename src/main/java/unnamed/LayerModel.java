/*
 * Holds one layer's properties as final fields and builds trimmed copies of it. copy keeps
 * identity, content and list references, rebuilds the skin, face shape and mouth parameters with
 * most values zeroed, and swaps dashes, shadow and the paint text style for derived versions. The
 * derived versions live in static single-entry caches guarded by lock, so consecutive copies of
 * layers sharing one source object also share one derived object.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class LayerModel {
    public static volatile EffectConfig lastMatte;
    public static volatile FaceMesh lastFont;

    /**
     * Single-entry caches: last* holds the source object last seen and cached* its derived result.
     * The comparison is by identity, so an equal but distinct source is rebuilt.
     */
    public static List lastDashes;
    public static List cachedDashes;
    public static GrainSettings lastShadow;
    public static GrainSettings cachedShadow;
    public static FilterSettings lastTextStyle;
    public static FilterSettings cachedTextStyle;
    /**
     * Monitor for the three cache sections in copy.
     */
    public static final LookLoader2 lock;

    static {
        LookLoader2 loader = new LookLoader2(0);
        lock = loader;
        cachedDashes = Defaults.EMPTY_LIST;
        cachedShadow = GrainSettings.DEFAULT;
        cachedTextStyle = FilterSettings.DEFAULT;
    }

    public final String id;
    public final String name;
    public final SkinParams transform;
    public final FaceShape mask;
    public final MouthParams effects;
    public final String refId;
    public final String type;
    public final Bitmap image;
    public final ArrayList shapes;
    public final List keyframes;
    public final List markers;
    public final byte[] data;
    public final List tags;
    public final boolean hidden;
    public final boolean locked;
    public final float opacity;
    public final ArrayList layers;
    public final List dashes;
    public final GrainSettings shadow;
    public final FilterSettings textStyle;
    public final ScanLineSettings textData;
    public final List children;
    public final GameSpec matte;
    public final List fills;
    public final Offset blend;
    public final float timeStretch;

    /**
     * Stores every argument as given, with no copying or null checks.
     */
    public LayerModel(String id, String name, SkinParams transform, FaceShape mask, MouthParams effects, String refId,
                      String type, Bitmap image, ArrayList shapes,
                      List keyframes, List markers, byte[] data, List tags,
                      boolean hidden, boolean locked, float opacity, ArrayList layers,
                      List dashes, GrainSettings shadow, FilterSettings textStyle, ScanLineSettings textData, List children,
                      GameSpec matte, List fills, Offset blend, float timeStretch) {
        this.id = id;
        this.name = name;
        this.transform = transform;
        this.mask = mask;
        this.effects = effects;
        this.refId = refId;
        this.type = type;
        this.image = image;
        this.shapes = shapes;
        this.keyframes = keyframes;
        this.markers = markers;
        this.data = data;
        this.tags = tags;
        this.hidden = hidden;
        this.locked = locked;
        this.opacity = opacity;
        this.layers = layers;
        this.dashes = dashes;
        this.shadow = shadow;
        this.textStyle = textStyle;
        this.textData = textData;
        this.children = children;
        this.matte = matte;
        this.fills = fills;
        this.blend = blend;
        this.timeStretch = timeStretch;
    }

    /**
     * True when any of the four transform values or five effect lip values is non-zero. Both
     * transform and effects must be non-null.
     */
    public final boolean hasNonZeroTransform() {
        if (this.transform.contour != 0.0f || this.transform.skinGlow != 0.0f || this.transform.smoothScale != 0.0f || this.transform.spotMode != 0.0f) {
            return true;
        }
        if (this.effects.lipColor != 0.0f || this.effects.lipSmooth != 0.0f || this.effects.lipMoist != 0.0f || this.effects.lipDefine != 0.0f || this.effects.eyeClarity != 0.0f) {
            return true;
        }
        return false;
    }

    public final LayerModel copy() {
        String id = this.id;
        String name = this.name;
        // The first 26 skin values and hasEyeTint are carried over; the four trailing arguments are
        // always 0.
        SkinParams skin = new SkinParams(this.transform.smoothness, this.transform.brightness, this.transform.redness, this.transform.whiten, this.transform.vibrance, this.transform.temp, this.transform.tint, this.transform.sharpen, this.transform.temporal, this.transform.lutIntensity, this.transform.globalTone, this.transform.blemish, this.transform.meshMask, this.transform.wrinkle, this.transform.eyeBag, this.transform.browContrast, this.transform.clarity, this.transform.foundation, this.transform.catchLight, this.transform.eyeColor, this.transform.bgDenoise, this.transform.spotRemove, this.transform.detailSmooth, this.transform.eyeTintRed, this.transform.eyeTintGreen, this.transform.eyeTintBlue, this.transform.hasEyeTint, 0.0f, 0.0f, 0.0f, 0.0f);
        float retainedX = this.mask.cupidBow;
        float retainedY = this.mask.lipBalance;
        // The 0x3fffff mask zeroes every shape value except the last two.
        float faceWidth = (0x3fffff & 1) != 0 ? 0.0f : 3.0f;
        float faceHeight = (0x3fffff & 2) != 0 ? 0.0f : 2.5f;
        float eyeDefault = 1.25f;
        float eyeSize = (0x3fffff & 4) != 0 ? 0.0f : 1.25f;
        float eyePosition = (0x3fffff & 8) != 0 ? 0.0f : eyeDefault;
        float eyeTilt = (0x3fffff & 0x10) != 0 ? 0.0f : 2.0f;
        float eyeGap = (0x3fffff & 0x20) != 0 ? 0.0f : 1.0f;
        // 0x3fffff sets bits 0 through 21, so the tests of bits 0 to 5 pick 0.0, while the
        // 0x400000 and 0x800000 tests are false and keep retainedX and retainedY.
        float keptX = (0x3fffff & 0x400000) != 0 ? 0.0f : retainedX;
        float keptY = (0x800000 & 0x3fffff) != 0 ? 0.0f : retainedY;
        FaceShape shape = new FaceShape(faceWidth, faceHeight, eyeSize, eyePosition, eyeTilt, eyeGap, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, keptX, keptY);
        // Mouth keeps only lipColor, lipSmooth, lipMoist and lipMaskMode; every other value is 0.
        MouthParams mouth = new MouthParams(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, this.effects.lipColor, this.effects.lipSmooth, this.effects.lipMoist, 0.0f, this.effects.lipMaskMode, 0.0f);
        String refId = this.refId;
        String type = this.type;
        // The image, lists and byte data are passed by reference, so the copy shares them with
        // this layer.
        Bitmap image = this.image;
        ArrayList shapes = this.shapes;
        List keyframes = this.keyframes;
        List markers = this.markers;
        byte[] data = this.data;
        List tags = this.tags;
        boolean hidden = this.hidden;
        boolean locked = this.locked;
        float opacity = this.opacity;
        ArrayList layers = this.layers;
        List dashes = this.dashes;
        // Reading and writing under lock keeps each last/cached pair consistent when copies run
        // concurrently.
        synchronized (lock) {
            // Empty dash lists pass through unchanged and never touch the cache.
            if (!dashes.isEmpty()) {
                if (dashes != lastDashes) {
                    lastDashes = dashes;
                    Iterable source = dashes;
                    ArrayList sampled = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(source, 10));
                    for (LandmarkGroup dash : (Iterable<LandmarkGroup>) source) {
                        // Each dash is replaced by its copy with (slotCount + 1) / 2 slots, in a list
                        // presized to the source count.
                        sampled.add(dash.withSlotCount((dash.slotCount + 1) / 2));
                    }
                    cachedDashes = sampled;
                }
                dashes = cachedDashes;
            }
        }
        GrainSettings shadow = this.shadow;
        synchronized (lock) {
            // Inactive shadows pass through unchanged; an active one is rebuilt from its ten
            // values, the five others of mask 2126 at their default 0.
            if (shadow.isActive()) {
                if (shadow != lastShadow) {
                    lastShadow = shadow;
                    if (shadow.isActive()) {
                        shadow = new GrainSettings(shadow.grain, 0.0f, 0.0f, 0.0f, shadow.jitterRate, shadow.vignette, 0.0f, shadow.leakRed, shadow.leakGreen, shadow.leakBlue, shadow.leakSpeed, 0.0f, shadow.bloomThreshold, shadow.jitterHz, shadow.leakHz);
                    }
                    cachedShadow = shadow;
                }
                shadow = cachedShadow;
            }
        }
        FilterSettings textStyle = this.textStyle;
        synchronized (lock) {
            // Only the "paint" style is snapshotted; any other style passes through as is.
            if (kotlin.jvm.internal.Intrinsics.areEqual(textStyle.name, "paint")) {
                if (textStyle != lastTextStyle) {
                    lastTextStyle = textStyle;
                    cachedTextStyle = textStyle.withToonStyle();
                }
                textStyle = cachedTextStyle;
            }
        }
        ScanLineSettings textData = this.textData;
        List children = this.children;
        GameSpec matte = this.matte;
        List fills = this.fills;
        Offset blend = this.blend;
        float stretch = this.timeStretch;
        // The cache fields are not reset, so a later copy of a different layer overwrites them.
        return new LayerModel(id, name, skin, shape, mouth, refId, type, image, shapes, keyframes, markers, data, tags, hidden, locked, opacity, layers, dashes, shadow, textStyle, textData, children, matte, fills, blend, stretch);
    }
}
