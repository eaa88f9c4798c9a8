/*
 * Turns beauty settings into nested maps keyed by group name: "tone", "region" and "reshape", plus
 * "lut" when built from a LutData. buildParamMap copies named fields out of one LutData object.
 * buildAdjustmentMap instead loads an AdjustmentSet through LutData.store and passes three of its
 * lists through toPointMap. Each list entry becomes a key mapped to a two-float array. The class
 * also holds a 1×1 ARGB_8888 bitmap that is created once, when the class is initialized.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BeautyParamMaps {
    public static final Bitmap placeholderBitmap;

    /**
     * Each BufferBinding pairs a key with a value for Maps.mapOf, so the result has four groups of
     * scalar entries. lutData and its tone, region and reshape parts are dereferenced directly, so
     * all must be non-null. The three colour entries pack their channels into a red, green, blue
     * list. "eyeTintColor" is read from tone fields even though it is stored under "region".
     */
    public static final Map buildParamMap(LutData lutData) {
        return Maps.mapOf(new BufferBinding("tone", Maps.mapOf(new BufferBinding("smoothness", lutData.tone.smoothness), new BufferBinding("brightness", lutData.tone.brightness), new BufferBinding("redness", lutData.tone.redness), new BufferBinding("whiten", lutData.tone.whiten), new BufferBinding("vibrance", lutData.tone.vibrance), new BufferBinding("temp", lutData.tone.temp), new BufferBinding("tint", lutData.tone.tint), new BufferBinding("sharpen", lutData.tone.sharpen), new BufferBinding("temporal", lutData.tone.temporal), new BufferBinding("lutIntensity", lutData.tone.lutIntensity), new BufferBinding("globalTone", lutData.tone.globalTone), new BufferBinding("blemish", lutData.tone.blemish), new BufferBinding("meshMask", lutData.tone.meshMask), new BufferBinding("wrinkle", lutData.tone.wrinkle), new BufferBinding("eyeBag", lutData.tone.eyeBag), new BufferBinding("browContrast", lutData.tone.browContrast), new BufferBinding("clarity", lutData.tone.clarity), new BufferBinding("foundation", lutData.tone.foundation), new BufferBinding("catchLight", lutData.tone.catchLight), new BufferBinding("eyeColor", lutData.tone.eyeColor), new BufferBinding("bgDenoise", lutData.tone.bgDenoise), new BufferBinding("spotRemove", lutData.tone.spotRemove), new BufferBinding("detailSmooth", lutData.tone.detailSmooth))), new BufferBinding("region", Maps.mapOf(new BufferBinding("teeth", lutData.region.teeth), new BufferBinding("lipTint", lutData.region.lipTint), new BufferBinding("blush", lutData.region.blush), new BufferBinding("underEye", lutData.region.underEye), new BufferBinding("eyeBright", lutData.region.eyeBright), new BufferBinding("lipTintColor", CollectionsJVM.listOf(lutData.region.lipTintRed, lutData.region.lipTintGreen, lutData.region.lipTintBlue)), new BufferBinding("blushColor", CollectionsJVM.listOf(lutData.region.blushRed, lutData.region.blushGreen, lutData.region.blushBlue)), new BufferBinding("eyeTintColor", CollectionsJVM.listOf(lutData.tone.eyeTintRed, lutData.tone.eyeTintGreen, lutData.tone.eyeTintBlue)))), new BufferBinding("reshape", Maps.mapOf(new BufferBinding("faceSlim", lutData.reshape.faceSlim), new BufferBinding("bigEyes", lutData.reshape.bigEyes), new BufferBinding("chin", lutData.reshape.chin), new BufferBinding("jawV", lutData.reshape.jawV), new BufferBinding("forehead", lutData.reshape.forehead), new BufferBinding("nose", lutData.reshape.nose), new BufferBinding("eyeDistance", lutData.reshape.eyeDistance), new BufferBinding("eyeTilt", lutData.reshape.eyeTilt), new BufferBinding("eyeHeight", lutData.reshape.eyeHeight), new BufferBinding("eyePosition", lutData.reshape.eyePosition), new BufferBinding("browHeight", lutData.reshape.browHeight), new BufferBinding("browTilt", lutData.reshape.browTilt), new BufferBinding("noseLength", lutData.reshape.noseLength), new BufferBinding("noseTip", lutData.reshape.noseTip), new BufferBinding("noseBridge", lutData.reshape.noseBridge), new BufferBinding("mouthWidth", lutData.reshape.mouthWidth), new BufferBinding("lipFullness", lutData.reshape.lipFullness), new BufferBinding("smileLift", lutData.reshape.smileLift), new BufferBinding("mouthPosition", lutData.reshape.mouthPosition), new BufferBinding("cheekbones", lutData.reshape.cheekbones), new BufferBinding("jawWidth", lutData.reshape.jawWidth), new BufferBinding("chinWidth", lutData.reshape.chinWidth))), new BufferBinding("lut", Maps.mapOf(new BufferBinding("source", lutData.source), new BufferBinding("name", lutData.name))));
    }

    /**
     * Loads the stored adjustments on every call, with no caching. tracks go to "tone", opacities
     * to "region" and ids to "reshape". This map has no "lut" group.
     */
    public static final Map buildAdjustmentMap(Context context) {
        AdjustmentSet adjustments = LutData.store.load(context);
        return Maps.mapOf(new BufferBinding("tone", toPointMap(adjustments.tracks)), new BufferBinding("region", toPointMap(adjustments.opacities)), new BufferBinding("reshape", toPointMap(adjustments.ids)));
    }

    public static final LinkedHashMap toPointMap(ArrayList arrayList) {
        // The capacity comes from Maps.mapCapacity applied to the list size and is then raised to
        // at least 16. For example, a three-element list still gets a 16-slot map.
        int capacity = Maps.mapCapacity(CapacityUtil.sizeOrDefault(arrayList));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        // LinkedHashMap keeps the list's order. If a key appears twice, the later entry's values
        // replace the earlier ones but the key keeps its first position. Every element is cast to
        // RegionParam, so any other element type throws ClassCastException.
        for (Object obj : arrayList) {
            RegionParam param = (RegionParam) obj;
            // first and second are cast to float and stored as a fresh two-element array, in that
            // order.
            linkedHashMap.put(param.key, new float[]{(float) param.first, (float) param.second});
        }
        return linkedHashMap;
    }

    static {
        // A single shared 1×1 bitmap, allocated once during static initialization.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        placeholderBitmap = bitmap;
    }
}
