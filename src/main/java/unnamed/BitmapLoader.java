/*
 * Holds two helpers. loadBitmap reads a named asset as bytes and decodes it into an ARGB_8888
 * bitmap, accepting only 512x512 images and returning null on any failure. buildEffectParams
 * copies a LayerModel's settings into nested maps grouped as tone, region, reshape and lut. A
 * shared 1x1 placeholder bitmap is created once when the class loads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class BitmapLoader {
    public static final Bitmap PLACEHOLDER_BITMAP;

    static {
        // Every user of PLACEHOLDER_BITMAP gets this same mutable object, so a change made through
        // one reference is seen by all.
        final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        PLACEHOLDER_BITMAP = bitmap;
    }

    public static final Bitmap loadBitmap(final Context context, final String s) {
        // The name must be 1 to 64 characters drawn from letters, digits, underscore and hyphen.
        // Names holding '/', '.' or spaces return null before any asset is read. A null name
        // throws from the matcher, outside the try block.
        if (!Pattern.compile("[A-Za-z0-9_-]{1,64}").matcher(s).matches()) {
            return null;
        }
        Object o2;
        try {
            // A null result from AssetReader.read yields null without any decoding.
            final byte[] array = AssetReader.read(context, s);
            if (array != null) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Turning off density scaling keeps the decoded dimensions equal to the file's
                // own, so the size check below tests the true size.
                options.inScaled = false;
                // decodeByteArray returns null for data it cannot decode, and that null passes
                // straight through as the result.
                final Bitmap decodeByteArray2 = BitmapFactory.decodeByteArray(array, 0, array.length, options);
                o2 = decodeByteArray2;
                // Only 512x512 images are accepted
                if (decodeByteArray2 != null) {
                    if (decodeByteArray2.getWidth() != 512 || decodeByteArray2.getHeight() != 512) {
                        // A bitmap of the wrong size, such as 1024x512, is recycled to free its
                        // pixel memory at once instead of waiting for garbage collection.
                        decodeByteArray2.recycle();
                        o2 = null;
                    }
                }
            } else {
                o2 = null;
            }
        } catch (Throwable throwable) {
            // Any Throwable is caught here, including errors such as OutOfMemoryError. It is
            // wrapped in Failure and mapped to null below, so callers see null for every kind of
            // failure.
            o2 = new kotlin.Result.Failure(throwable);
        }
        // Anything that is not a Failure is already either a Bitmap or null.
        return (Bitmap) (!(o2 instanceof kotlin.Result.Failure) ? o2 : null);
    }

    public static final Map buildEffectParams(final LayerModel layerModel) {
        // The tone group collects 27 transform values: the 26 pairs built here plus spotMode,
        // which is added inline at the end.
        final Pair to = new Pair("smoothness", layerModel.transform.smoothness);
        final Pair to2 = new Pair("brightness", layerModel.transform.brightness);
        final Pair to3 = new Pair("redness", layerModel.transform.redness);
        final Pair to4 = new Pair("whiten", layerModel.transform.whiten);
        final Pair to5 = new Pair("vibrance", layerModel.transform.vibrance);
        final Pair to6 = new Pair("temp", layerModel.transform.temp);
        final Pair to7 = new Pair("tint", layerModel.transform.tint);
        final Pair to8 = new Pair("sharpen", layerModel.transform.sharpen);
        final Pair to9 = new Pair("temporal", layerModel.transform.temporal);
        final Pair to10 = new Pair("lutIntensity", layerModel.transform.lutIntensity);
        final Pair to11 = new Pair("globalTone", layerModel.transform.globalTone);
        final Pair to12 = new Pair("blemish", layerModel.transform.blemish);
        final Pair to13 = new Pair("meshMask", layerModel.transform.meshMask);
        final Pair to14 = new Pair("wrinkle", layerModel.transform.wrinkle);
        final Pair to15 = new Pair("eyeBag", layerModel.transform.eyeBag);
        final Pair to16 = new Pair("browContrast", layerModel.transform.browContrast);
        final Pair to17 = new Pair("clarity", layerModel.transform.clarity);
        final Pair to18 = new Pair("foundation", layerModel.transform.foundation);
        final Pair to19 = new Pair("catchLight", layerModel.transform.catchLight);
        final Pair to20 = new Pair("eyeColor", layerModel.transform.eyeColor);
        final Pair to21 = new Pair("bgDenoise", layerModel.transform.bgDenoise);
        final Pair to22 = new Pair("spotRemove", layerModel.transform.spotRemove);
        final Pair to23 = new Pair("detailSmooth", layerModel.transform.detailSmooth);
        final Pair to24 = new Pair("contour", layerModel.transform.contour);
        final Pair to25 = new Pair("skinGlow", layerModel.transform.skinGlow);
        final Pair to26 = new Pair("smoothScale", layerModel.transform.smoothScale);
        final Pair to27 = new Pair("tone", MapsKt.mapOf(to, to2, to3, to4, to5, to6, to7, to8, to9, to10, to11, to12, to13, to14, to15, to16, to17, to18, to19, to20, to21, to22, to23, to24, to25, to26, new Pair("spotMode", layerModel.transform.spotMode)));
        final Pair to28 = new Pair("teeth", layerModel.effects.teeth);
        final Pair to29 = new Pair("lipTint", layerModel.effects.lipTint);
        final Pair to30 = new Pair("blush", layerModel.effects.blush);
        final Pair to31 = new Pair("underEye", layerModel.effects.underEye);
        final Pair to32 = new Pair("eyeBright", layerModel.effects.eyeBright);
        final Pair to33 = new Pair("lipColor", layerModel.effects.lipColor);
        final Pair to34 = new Pair("lipSmooth", layerModel.effects.lipSmooth);
        final Pair to35 = new Pair("lipMoist", layerModel.effects.lipMoist);
        final Pair to36 = new Pair("lipDefine", layerModel.effects.lipDefine);
        final Pair to37 = new Pair("lipMaskMode", layerModel.effects.lipMaskMode);
        final Pair to38 = new Pair("eyeClarity", layerModel.effects.eyeClarity);
        // Colors are stored as three-element lists in red, green, blue order.
        final Pair to39 = new Pair("lipTintColor", CollectionsKt.listOf(layerModel.effects.lipTintRed, layerModel.effects.lipTintGreen, layerModel.effects.lipTintBlue));
        final Pair to40 = new Pair("blushColor", CollectionsKt.listOf(layerModel.effects.blushRed, layerModel.effects.blushGreen, layerModel.effects.blushBlue));
        // region holds 11 effect values and three color lists; eyeTintColor in that group is read
        // from transform, not effects. reshape holds 24 mask values, and lut pairs layerModel.type
        // as source with layerModel.name.
        return MapsKt.mapOf(to27, new Pair("region", MapsKt.mapOf(to28, to29, to30, to31, to32, to33, to34, to35, to36, to37, to38, to39, to40, new Pair("eyeTintColor", CollectionsKt.listOf(layerModel.transform.eyeTintRed, layerModel.transform.eyeTintGreen, layerModel.transform.eyeTintBlue)))), new Pair("reshape", MapsKt.mapOf(new Pair("faceSlim", layerModel.mask.faceSlim), new Pair("bigEyes", layerModel.mask.bigEyes), new Pair("chin", layerModel.mask.chin), new Pair("jawV", layerModel.mask.jawV), new Pair("forehead", layerModel.mask.forehead), new Pair("nose", layerModel.mask.nose), new Pair("eyeDistance", layerModel.mask.eyeDistance), new Pair("eyeTilt", layerModel.mask.eyeTilt), new Pair("eyeHeight", layerModel.mask.eyeHeight), new Pair("eyePosition", layerModel.mask.eyePosition), new Pair("browHeight", layerModel.mask.browHeight), new Pair("browTilt", layerModel.mask.browTilt), new Pair("noseLength", layerModel.mask.noseLength), new Pair("noseTip", layerModel.mask.noseTip), new Pair("noseBridge", layerModel.mask.noseBridge), new Pair("mouthWidth", layerModel.mask.mouthWidth), new Pair("lipFullness", layerModel.mask.lipFullness), new Pair("smileLift", layerModel.mask.smileLift), new Pair("mouthPosition", layerModel.mask.mouthPosition), new Pair("cheekbones", layerModel.mask.cheekbones), new Pair("jawWidth", layerModel.mask.jawWidth), new Pair("chinWidth", layerModel.mask.chinWidth), new Pair("cupidBow", layerModel.mask.cupidBow), new Pair("lipBalance", layerModel.mask.lipBalance))), new Pair("lut", MapsKt.mapOf(new Pair("source", layerModel.type), new Pair("name", layerModel.name))));
    }
}
