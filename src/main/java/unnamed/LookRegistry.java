package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static state and map builders for looks. INSTANCE holds no fields of its own.
 */
public final class LookRegistry {
    public static final LookRegistry INSTANCE = new LookRegistry();
    /**
     * A 1x1 ARGB bitmap created once at class load.
     */
    public static final Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public static List filterCache;
    /**
     * filterOrder and filterCache start as the same list, so changes made through one show through
     * the other until either is reassigned.
     */
    public static List filterOrder = LookRegistry.filterCache = DefaultPrimitives.ITEMS;
    public static ValuePair primaryPreset = null;
    public static ValuePair secondaryPreset = null;

    // Returns the first entry with the given name, or null when there is none.
    public static final ParameterEntry findEntry(ArrayList list, String name) {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ParameterEntry entry = (ParameterEntry) list.get(index);
            // entry.name must be non-null. A null name argument matches nothing and yields null.
            if (entry.name.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    // Maps each entry name to its two values.
    public static final LinkedHashMap toPairMap(ArrayList list) {
        int capacity = MapUtils.mapCapacity(CollectionUtils.sizeOrDefault(list));
        // Never below 16, the LinkedHashMap default.
        LinkedHashMap map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ParameterEntry entry = (ParameterEntry) list.get(index);
            // A repeated name overwrites the earlier values but keeps the earlier position, since
            // LinkedHashMap keeps first-insertion order. Both values become floats.
            map.put(entry.name, new float[]{(float) entry.first, (float) entry.second});
        }
        return map;
    }

    /**
     * Returns keys tone, region and reshape. Each maps entry names to a two-element float array.
     */
    public static final Map describeParameters(Context context) {
        ValuePair[] sections = new ValuePair[3];
        LookParameters parameters = Look.store.load(context);
        sections[0] = new ValuePair("tone", toPairMap(parameters.toneEntries));
        sections[1] = new ValuePair("region", toPairMap(parameters.regionEntries));
        sections[2] = new ValuePair("reshape", toPairMap(parameters.reshapeEntries));
        return MapUtils.mapOf(sections);
    }

    /**
     * Builds four sections: tone, region, reshape and lut. The key strings are the output's shape,
     * so renaming one changes what readers receive.
     */
    public static final Map describeLook(Look look) {
        ValuePair[] sections = new ValuePair[4];

        ToneSettings tone = look.tone;
        ValuePair[] toneValues = new ValuePair[]{
                new ValuePair("smoothness", tone.smoothness),
                new ValuePair("brightness", tone.brightness),
                new ValuePair("redness", tone.redness),
                new ValuePair("whiten", tone.whiten),
                new ValuePair("vibrance", tone.vibrance),
                new ValuePair("temp", tone.temp),
                new ValuePair("tint", tone.tint),
                new ValuePair("sharpen", tone.sharpen),
                new ValuePair("temporal", tone.temporal),
                new ValuePair("lutIntensity", tone.lutIntensity),
                new ValuePair("globalTone", tone.globalTone),
                new ValuePair("blemish", tone.blemish),
                new ValuePair("meshMask", tone.meshMask),
                new ValuePair("wrinkle", tone.wrinkle),
                new ValuePair("eyeBag", tone.eyeBag),
                new ValuePair("browContrast", tone.browContrast),
                new ValuePair("clarity", tone.clarity),
                new ValuePair("foundation", tone.foundation),
                new ValuePair("catchLight", tone.catchLight),
                new ValuePair("eyeColor", tone.eyeColor),
                new ValuePair("bgDenoise", tone.bgDenoise),
                new ValuePair("spotRemove", tone.spotRemove),
                new ValuePair("detailSmooth", tone.detailSmooth)
        };
        sections[0] = new ValuePair("tone", MapUtils.mapOf(toneValues));

        RegionSettings region = look.region;
        // Colour lists are ordered red, green, blue.
        Float[] lipTintColor = new Float[]{region.lipTintRed, region.lipTintGreen, region.lipTintBlue};
        Float[] blushColor = new Float[]{region.blushRed, region.blushGreen, region.blushBlue};
        ValuePair[] regionValues = new ValuePair[]{
                new ValuePair("teeth", region.teeth),
                new ValuePair("lipTint", region.lipTint),
                new ValuePair("blush", region.blush),
                new ValuePair("underEye", region.underEye),
                new ValuePair("eyeBright", region.eyeBright),
                new ValuePair("lipTintColor", ListUtils.listOf(lipTintColor)),
                new ValuePair("blushColor", ListUtils.listOf(blushColor))
        };
        sections[1] = new ValuePair("region", MapUtils.mapOf(regionValues));

        ReshapeSettings reshape = look.reshape;
        ValuePair[] reshapeValues = new ValuePair[]{
                new ValuePair("faceSlim", reshape.faceSlim),
                new ValuePair("bigEyes", reshape.bigEyes),
                new ValuePair("chin", reshape.chin),
                new ValuePair("jawV", reshape.jawV),
                new ValuePair("forehead", reshape.forehead),
                new ValuePair("nose", reshape.nose),
                new ValuePair("eyeDistance", reshape.eyeDistance),
                new ValuePair("eyeTilt", reshape.eyeTilt),
                new ValuePair("eyeHeight", reshape.eyeHeight),
                new ValuePair("eyePosition", reshape.eyePosition),
                new ValuePair("browHeight", reshape.browHeight),
                new ValuePair("browTilt", reshape.browTilt),
                new ValuePair("noseLength", reshape.noseLength),
                new ValuePair("noseTip", reshape.noseTip),
                new ValuePair("noseBridge", reshape.noseBridge),
                new ValuePair("mouthWidth", reshape.mouthWidth),
                new ValuePair("lipFullness", reshape.lipFullness),
                new ValuePair("smileLift", reshape.smileLift),
                new ValuePair("mouthPosition", reshape.mouthPosition),
                new ValuePair("cheekbones", reshape.cheekbones),
                new ValuePair("jawWidth", reshape.jawWidth),
                new ValuePair("chinWidth", reshape.chinWidth)
        };
        sections[2] = new ValuePair("reshape", MapUtils.mapOf(reshapeValues));

        ValuePair[] lutValues = new ValuePair[]{
                new ValuePair("source", look.lutSource),
                new ValuePair("name", look.lutName)
        };
        sections[3] = new ValuePair("lut", MapUtils.mapOf(lutValues));
        return MapUtils.mapOf(sections);
    }
}
