/*
 * Turns look parameters into nested maps keyed first by section name. describeParameters loads a
 * ParamSpec and maps each tone, region and reshape entry name to a float array holding its min and
 * max. describeLook reads a LutData's tone, region and reshape fields, plus its LUT source and
 * name, into four section maps, giving lip tint and blush colours as three-element lists. The
 * other static fields hold a 1x1 ARGB_8888 bitmap and lists and keys that none of these methods
 * read or write.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class LookRegistry {
    public static final LookRegistry INSTANCE = new LookRegistry();
    public static final Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public static List layersMerged;
    /**
     * stickersMerged and layersMerged start as the same list, so changes made through one show through
     * the other until either is reassigned.
     */
    public static List stickersMerged = LookRegistry.layersMerged = CollectionsKt.emptyList();
    public static Pair layersKey = null;
    public static Pair stickersKey = null;
    public static Pair accessoriesKey = null;
    public static List accessoriesMerged = CollectionsKt.emptyList();

    // Returns the first entry with the given name, or null when there is none.
    public static final RegionParam findEntry(ArrayList list, String name) {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            RegionParam entry = (RegionParam) list.get(index);
            // Compares with equals on the entry's name, so a null name argument matches nothing,
            // and an entry whose name is null throws NullPointerException.
            if (entry.name.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    // Maps each entry name to its two values.
    public static final LinkedHashMap toPairMap(ArrayList list) {
        // Sizes the map from the list size to avoid rehashing. mapCapacity yields about size /
        // 0.75 + 1, so 12 entries give 17, and any result below 16 is raised to 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
        LinkedHashMap map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        int size = list.size();
        for (int index = 0; index < size; index++) {
            RegionParam entry = (RegionParam) list.get(index);
            // A repeated name overwrites the earlier values but keeps the first insertion
            // position. Both bounds are cast to float.
            map.put(entry.name, new float[]{(float) entry.min, (float) entry.max});
        }
        return map;
    }

    public static final Map describeParameters(Context context) {
        Pair[] sections = new Pair[3];
        // Loads the spec through LutData.LOADER on each call. The three sections come out in tone,
        // region, reshape order, because mapOf keeps insertion order.
        ParamSpec parameters = LutData.LOADER.loadParamSpec(context);
        sections[0] = new Pair("tone", toPairMap(parameters.tone));
        sections[1] = new Pair("region", toPairMap(parameters.region));
        sections[2] = new Pair("reshape", toPairMap(parameters.reshape));
        return MapsKt.mapOf(sections);
    }

    public static final Map describeLook(LutData look) {
        Pair[] sections = new Pair[4];

        ToneParams tone = look.tone;
        // The map keeps this listed key order. Each value is stored as the ToneParams field holds
        // it, with no scaling or range check.
        Pair[] toneValues = new Pair[]{
                new Pair("smoothness", tone.smoothness),
                new Pair("brightness", tone.brightness),
                new Pair("redness", tone.redness),
                new Pair("whiten", tone.whiten),
                new Pair("vibrance", tone.vibrance),
                new Pair("temp", tone.temp),
                new Pair("tint", tone.tint),
                new Pair("sharpen", tone.sharpen),
                new Pair("temporal", tone.temporal),
                new Pair("lutIntensity", tone.lutIntensity),
                new Pair("globalTone", tone.globalTone),
                new Pair("blemish", tone.blemish),
                new Pair("meshMask", tone.meshMask),
                new Pair("wrinkle", tone.wrinkle),
                new Pair("eyeBag", tone.eyeBag),
                new Pair("browContrast", tone.browContrast),
                new Pair("clarity", tone.clarity),
                new Pair("foundation", tone.foundation),
                new Pair("catchLight", tone.catchLight),
                new Pair("eyeColor", tone.eyeColor),
                new Pair("bgDenoise", tone.bgDenoise),
                new Pair("spotRemove", tone.spotRemove),
                new Pair("detailSmooth", tone.detailSmooth)
        };
        sections[0] = new Pair("tone", MapsKt.mapOf(toneValues));

        RegionParams region = look.region;
        // Channels are gathered in red, green, blue order and exposed as one list per colour
        // rather than as separate keys.
        Float[] lipTintColor = new Float[]{region.lipTintRed, region.lipTintGreen, region.lipTintBlue};
        Float[] blushColor = new Float[]{region.blushRed, region.blushGreen, region.blushBlue};
        Pair[] regionValues = new Pair[]{
                new Pair("teeth", region.teeth),
                new Pair("lipTint", region.lipTint),
                new Pair("blush", region.blush),
                new Pair("underEye", region.underEye),
                new Pair("eyeBright", region.eyeBright),
                new Pair("lipTintColor", CollectionsKt.listOf(lipTintColor)),
                new Pair("blushColor", CollectionsKt.listOf(blushColor))
        };
        sections[1] = new Pair("region", MapsKt.mapOf(regionValues));

        ReshapeParams reshape = look.reshape;
        Pair[] reshapeValues = new Pair[]{
                new Pair("faceSlim", reshape.faceSlim),
                new Pair("bigEyes", reshape.bigEyes),
                new Pair("chin", reshape.chin),
                new Pair("jawV", reshape.jawV),
                new Pair("forehead", reshape.forehead),
                new Pair("nose", reshape.nose),
                new Pair("eyeDistance", reshape.eyeDistance),
                new Pair("eyeTilt", reshape.eyeTilt),
                new Pair("eyeHeight", reshape.eyeHeight),
                new Pair("eyePosition", reshape.eyePosition),
                new Pair("browHeight", reshape.browHeight),
                new Pair("browTilt", reshape.browTilt),
                new Pair("noseLength", reshape.noseLength),
                new Pair("noseTip", reshape.noseTip),
                new Pair("noseBridge", reshape.noseBridge),
                new Pair("mouthWidth", reshape.mouthWidth),
                new Pair("lipFullness", reshape.lipFullness),
                new Pair("smileLift", reshape.smileLift),
                new Pair("mouthPosition", reshape.mouthPosition),
                new Pair("cheekbones", reshape.cheekbones),
                new Pair("jawWidth", reshape.jawWidth),
                new Pair("chinWidth", reshape.chinWidth)
        };
        sections[2] = new Pair("reshape", MapsKt.mapOf(reshapeValues));

        // Source and name go into the map as they are, even when null.
        Pair[] lutValues = new Pair[]{
                new Pair("source", look.lutSource),
                new Pair("name", look.lutName)
        };
        sections[3] = new Pair("lut", MapsKt.mapOf(lutValues));
        // The result always has four sections, in the order tone, region, reshape, lut.
        return MapsKt.mapOf(sections);
    }
}
