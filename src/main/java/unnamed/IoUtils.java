/*
 * Validates and unpacks .gfx filter packages, with a set of unrelated static helpers beside that
 * work. parseConfig builds a Config from a JSON description of limits, allowed entry names,
 * parameter ranges and version numbers. parseGfx checks a package's bytes against that Config as a
 * stored-only ZIP, decodes manifest.json and passes it to parseManifest, which validates and
 * clamps each section through parseParamMap, parseChoice, parseVec3, requireDouble and the clamp
 * helpers. parseGfx then checks the LUT, thumbnail, layer and sticker images, parses each model
 * and returns everything in a ParsedFilter. Each rejection calls Checks.throwError with an error
 * code and message, while clamped or ignored values only add text to a warnings list that ends up
 * in the FilterDefinition. The other helpers cover Kotlin type-name lookup, system-bar appearance,
 * camera quirk selection, a lock-free segment list walk, bitmap mirroring, stream copying and
 * log-tag handling.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.camera.camera2.internal.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.AfRegionFlipHorizontallyQuirk;
import androidx.camera.camera2.internal.compat.quirk.AspectRatioLegacyApi21Quirk;
import androidx.camera.camera2.internal.compat.quirk.CamcorderProfileResolutionQuirk;
import androidx.camera.camera2.internal.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureNoResponseQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionStuckQuirk;
import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.FlashTooSlowQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFlashNotFireQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureWashedOutImageQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk;
import androidx.camera.camera2.internal.compat.quirk.IncorrectCaptureStateQuirk;
import androidx.camera.camera2.internal.compat.quirk.JpegCaptureDownsizingQuirk;
import androidx.camera.camera2.internal.compat.quirk.JpegHalCorruptImageQuirk;
import androidx.camera.camera2.internal.compat.quirk.LegacyCameraOutputConfigNullPointerQuirk;
import androidx.camera.camera2.internal.compat.quirk.LegacyCameraSurfaceCleanupQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.TemporalNoiseQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.camera.camera2.internal.compat.quirk.YuvImageOnePixelShiftQuirk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members, so every helper is reached through the class name
 * rather than through an instance.
 */
public abstract class IoUtils {
    /**
     * Declared volatile, so a reference written by one thread is seen by later reads on other
     * threads without a lock.
     */
    public static volatile InstanceHolder sharedInstance;
    /**
     * isLoggable answers true without asking android.util.Log while this stays at 3 or below; any
     * higher value hands the decision to Log.isLoggable.
     */
    public static int logLevel = 3;
    
    /**
     * findSegment returns this exact instance when it finds it in a next link, so callers compare
     * the result by identity to tell a closed list from a real segment.
     */
    public static final StateToken closedToken = new StateToken("CLOSED", 4);
    public static final StateToken conditionFalseToken = new StateToken("CONDITION_FALSE", 4);
    
    public static final AccessibilityRoleDelegate roleDelegateTwo = new AccessibilityRoleDelegate(2);
    public static final AccessibilityRoleDelegate roleDelegateZero = new AccessibilityRoleDelegate(0);
    public static final AccessibilityRoleDelegate roleDelegateOne = new AccessibilityRoleDelegate(1);
    public static final SetClassNameAction listViewClass = new SetClassNameAction(
        "android.widget.ListView"
    );
    public static final SetClassNameAction radioGroupClass = new SetClassNameAction(
        "android.widget.RadioGroup"
    );
    public static final SetClassNameAction menuItemClass = new SetClassNameAction(
        "android.view.MenuItem"
    );
    public static final EvidenceLogger evidenceLogger = new EvidenceLogger(14);
    
    /**
     * parsePngHeader compares the first eight bytes of every layer, sticker and LUT image against
     * this table one index at a time; any difference rejects the image as not a PNG.
     */
    public static final byte[] PNG_SIGNATURE = new byte[]{
        -119, 80, 78, 71, 13, 10, 26, 10
    };
    
    /**
     * Switches the status bar between light and dark appearance by API level. From 35 and from 30
     * the work goes to the two SystemBarsHelper methods; below 30 it edits the decor view's system
     * UI visibility flags directly, keeping every other flag already set.
     */
    public static void setLightStatusBar(Window win, boolean isLight) {
        if (Build.VERSION.SDK_INT >= 35) {
            SystemBarsHelper.applyAppearance35(win, isLight);
        } else if (Build.VERSION.SDK_INT >= 30) {
            SystemBarsHelper.applyAppearance30(win, isLight);
        } else {
            View decor = win.getDecorView();
            int vis = decor.getSystemUiVisibility();
            // -1793 is the bitwise complement of 1792, so the light branch clears exactly the
            // three bits the other branch sets and leaves every other visibility flag untouched.
            // Example: vis 1792 becomes 0 when isLight is true, and vis 0 becomes 1792 when it is
            // false.
            decor.setSystemUiVisibility(isLight ? vis & -1793 : vis | 1792);
        }
    }
    
    /**
     * Maps a JVM class name, a primitive name, or a Kotlin internal companion or function-type
     * name to the simple Kotlin name, and returns null for any name not in the table. Each case
     * confirms with equals after the hash matched, so a different string that happens to share a
     * hash returns null instead of a wrong name. Example: "java.lang.Integer" and "int" both give
     * "Int", "java.lang.Object" gives "Any", and every listed kotlin.jvm.internal companion-object
     * name gives "Companion".
     */
    public static String toKotlinSimpleName(String name) {
        int hashCode = name.hashCode();
        switch (hashCode) {
            case -2061550653:
                if (!name.equals("kotlin.jvm.internal.DoubleCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -2056817302:
                if (!name.equals("java.lang.Integer")) {
                    return null;
                }
                return "Int";
            case -2034166429:
                if (!name.equals("java.lang.Cloneable")) {
                    return null;
                }
                return "Cloneable";
            case -1979556166:
                if (!name.equals("java.lang.annotation.Annotation")) {
                    return null;
                }
                return "Annotation";
            case -1571515090:
                if (!name.equals("java.lang.Comparable")) {
                    return null;
                }
                return "Comparable";
            case -1383349348:
                if (!name.equals("java.util.Map")) {
                    return null;
                }
                return "Map";
            case -1383343454:
                if (!name.equals("java.util.Set")) {
                    return null;
                }
                return "Set";
            case -1325958191:
                if (!name.equals("double")) {
                    return null;
                }
                return "Double";
            case -1182275604:
                if (!name.equals("kotlin.jvm.internal.ByteCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -1062240117:
                if (!name.equals("java.lang.CharSequence")) {
                    return null;
                }
                return "CharSequence";
            case -688322466:
                if (!name.equals("java.util.Collection")) {
                    return null;
                }
                return "Collection";
            case -527879800:
                if (!name.equals("java.lang.Float")) {
                    return null;
                }
                return "Float";
            case -515992664:
                if (!name.equals("java.lang.Short")) {
                    return null;
                }
                return "Short";
            case -246476834:
                if (!name.equals("kotlin.jvm.internal.CharCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -207262728:
                if (!name.equals("kotlin.jvm.internal.LongCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -165139126:
                if (!name.equals("java.util.Map$Entry")) {
                    return null;
                }
                return "Entry";
            case 104431:
                if (!name.equals("int")) {
                    return null;
                }
                return "Int";
            case 3039496:
                if (!name.equals("byte")) {
                    return null;
                }
                return "Byte";
            case 3052374:
                if (!name.equals("char")) {
                    return null;
                }
                return "Char";
            case 3327612:
                if (!name.equals("long")) {
                    return null;
                }
                return "Long";
            case 64711720:
                if (!name.equals("boolean")) {
                    return null;
                }
                // The two Boolean names break out of the switch instead of returning, so they
                // reach the final return of "Boolean" after all nested switches.
                break;
            case 65821278:
                if (!name.equals("java.util.List")) {
                    return null;
                }
                return "List";
            case 77230534:
                if (!name.equals("kotlin.jvm.internal.ShortCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 97526364:
                if (!name.equals("float")) {
                    return null;
                }
                return "Float";
            case 109413500:
                if (!name.equals("short")) {
                    return null;
                }
                return "Short";
            case 155276373:
                if (!name.equals("java.lang.Character")) {
                    return null;
                }
                return "Char";
            case 226173651:
                if (!name.equals("kotlin.jvm.internal.EnumCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 344809556:
                if (!name.equals("java.lang.Boolean")) {
                    return null;
                }
                break;
            case 398507100:
                if (!name.equals("java.lang.Byte")) {
                    return null;
                }
                return "Byte";
            case 398585941:
                if (!name.equals("java.lang.Enum")) {
                    return null;
                }
                return "Enum";
            case 398795216:
                if (!name.equals("java.lang.Long")) {
                    return null;
                }
                return "Long";
            case 482629606:
                if (!name.equals("kotlin.jvm.internal.FloatCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 499831342:
                if (!name.equals("java.util.Iterator")) {
                    return null;
                }
                return "Iterator";
            case 577341676:
                if (!name.equals("java.util.ListIterator")) {
                    return null;
                }
                return "ListIterator";
            case 599019395:
                if (!name.equals("kotlin.jvm.internal.StringCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 761287205:
                if (!name.equals("java.lang.Double")) {
                    return null;
                }
                return "Double";
            case 1052881309:
                if (!name.equals("java.lang.Number")) {
                    return null;
                }
                return "Number";
            case 1063877011:
                if (!name.equals("java.lang.Object")) {
                    return null;
                }
                return "Any";
            case 1195259493:
                if (!name.equals("java.lang.String")) {
                    return null;
                }
                return "String";
            case 1275614662:
                if (!name.equals("java.lang.Iterable")) {
                    return null;
                }
                return "Iterable";
            case 1383693018:
                if (!name.equals("kotlin.jvm.internal.BooleanCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 1630335596:
                if (!name.equals("java.lang.Throwable")) {
                    return null;
                }
                return "Throwable";
            case 1877171123:
                if (!name.equals("kotlin.jvm.internal.IntCompanionObject")) {
                    return null;
                }
                return "Companion";
            default:
                // Hashes not listed above land here. The Function names are split across three
                // inner switches by their runs of consecutive hash values: Function10 to
                // Function19 here, Function20 to Function22 next, and Function0 to Function9
                // innermost.
                switch (hashCode) {
                    case -1811142716:
                        if (!name.equals("kotlin.jvm.functions.Function10")) {
                            return null;
                        }
                        return "Function10";
                    case -1811142715:
                        if (!name.equals("kotlin.jvm.functions.Function11")) {
                            return null;
                        }
                        return "Function11";
                    case -1811142714:
                        if (!name.equals("kotlin.jvm.functions.Function12")) {
                            return null;
                        }
                        return "Function12";
                    case -1811142713:
                        if (!name.equals("kotlin.jvm.functions.Function13")) {
                            return null;
                        }
                        return "Function13";
                    case -1811142712:
                        if (!name.equals("kotlin.jvm.functions.Function14")) {
                            return null;
                        }
                        return "Function14";
                    case -1811142711:
                        if (!name.equals("kotlin.jvm.functions.Function15")) {
                            return null;
                        }
                        return "Function15";
                    case -1811142710:
                        if (!name.equals("kotlin.jvm.functions.Function16")) {
                            return null;
                        }
                        return "Function16";
                    case -1811142709:
                        if (!name.equals("kotlin.jvm.functions.Function17")) {
                            return null;
                        }
                        return "Function17";
                    case -1811142708:
                        if (!name.equals("kotlin.jvm.functions.Function18")) {
                            return null;
                        }
                        return "Function18";
                    case -1811142707:
                        if (!name.equals("kotlin.jvm.functions.Function19")) {
                            return null;
                        }
                        return "Function19";
                    default:
                        switch (hashCode) {
                            case -1811142685:
                                if (!name.equals("kotlin.jvm.functions.Function20")) {
                                    return null;
                                }
                                return "Function20";
                            case -1811142684:
                                if (!name.equals("kotlin.jvm.functions.Function21")) {
                                    return null;
                                }
                                return "Function21";
                            case -1811142683:
                                if (!name.equals("kotlin.jvm.functions.Function22")) {
                                    return null;
                                }
                                return "Function22";
                            default:
                                switch (hashCode) {
                                    case 80123371:
                                        if (!name.equals("kotlin.jvm.functions.Function0")) {
                                            return null;
                                        }
                                        return "Function0";
                                    case 80123372:
                                        if (!name.equals("kotlin.jvm.functions.Function1")) {
                                            return null;
                                        }
                                        return "Function1";
                                    case 80123373:
                                        if (!name.equals("kotlin.jvm.functions.Function2")) {
                                            return null;
                                        }
                                        return "Function2";
                                    case 80123374:
                                        if (!name.equals("kotlin.jvm.functions.Function3")) {
                                            return null;
                                        }
                                        return "Function3";
                                    case 80123375:
                                        if (!name.equals("kotlin.jvm.functions.Function4")) {
                                            return null;
                                        }
                                        return "Function4";
                                    case 80123376:
                                        if (!name.equals("kotlin.jvm.functions.Function5")) {
                                            return null;
                                        }
                                        return "Function5";
                                    case 80123377:
                                        if (!name.equals("kotlin.jvm.functions.Function6")) {
                                            return null;
                                        }
                                        return "Function6";
                                    case 80123378:
                                        if (!name.equals("kotlin.jvm.functions.Function7")) {
                                            return null;
                                        }
                                        return "Function7";
                                    case 80123379:
                                        if (!name.equals("kotlin.jvm.functions.Function8")) {
                                            return null;
                                        }
                                        return "Function8";
                                    case 80123380:
                                        if (!name.equals("kotlin.jvm.functions.Function9")) {
                                            return null;
                                        }
                                        return "Function9";
                                    default:
                                        // Any hash outside all four tables ends here with null.
                                        return null;
                                }
                        }
                }
        }
        // Reached only from the "boolean" and "java.lang.Boolean" cases; every other path returns
        // inside the switch.
        return "Boolean";
    }

    /**
     * Cuts a log tag to its first 23 characters, but only on API 25 and below, where
     * Log.isLoggable limits tag length; on newer levels, or for tags of 23 characters or fewer,
     * the string comes back unchanged. Example: "CameraQuirks" has 12 characters and is returned
     * as is on every level.
     */
    public static String tagFor(String str) {
        return Build.VERSION.SDK_INT <= 25 && 23 < str.length() ?
            str.substring(0, 23) :
            str;
    }
    
    /**
     * Returns the value of a Number that is neither NaN nor infinite; anything else, including
     * null, a boolean or a numeric string, is rejected with E_MODEL and the label in the message.
     * parseVec3 and the model and occluder parts of parseManifest use it, while the other sections
     * use requireDouble, which reports E_VALUE instead.
     */
    public static final double requireFiniteNumber(Object v, String label) {
        if (v instanceof Number) {
            Number n = (Number) v;
            double d2 = n.doubleValue();
            if (!Double.isNaN(d2) && !Double.isInfinite(d2)) {
                return ((Number) v).doubleValue();
            }
        }
        Checks.throwError("E_MODEL", label.concat(" must be a finite number"));
        // Every Checks.throwError call in this class is followed by throw null, which closes the
        // path for the compiler so the method needs no return value after a rejection.
        throw null;
    }
    
    /**
     * Clamps v into [range[0], range[1]] and, when the value moved, appends a warning naming the
     * label, the given value, both bounds and the result. It expects range[0] <= range[1]; with
     * the bounds reversed every input comes back as range[1]. Example: range [0, 1] and v 1.4
     * gives 1.0 with the message "x=1.4 is outside [0.0, 1.0] and was clamped to 1.0". The sticker
     * branch of parseManifest uses it.
     */
    public static final double clampAndLog(
        ArrayList log, double v, double[] range, String label
    ) {
        final double getClamped;
        getClamped = Math.min(range[1],
            Math.max(range[0], v)
        );
        // An in-range value comes back unchanged and adds nothing to the log; only a moved value
        // is reported.
        if (getClamped == v) {
            return getClamped;
        }
        log.add(label + "=" + v + " is outside [" + range[0] + ", " + range[1] + "] and was clamped to " + getClamped);
        return getClamped;
    }

    /**
     * Validates a whole .gfx archive held in memory and returns its parts. The checks run in a
     * fixed order: overall size, ZIP end record, each central directory entry against its local
     * header and CRC, required entries, manifest decoding, version-specific limits, parseManifest,
     * and then the LUT, thumbnail, layer, sticker and model payloads. The first problem found
     * stops the parse through Checks.throwError; only model parse failures are tolerated, and
     * those drop the model with a warning. The archive must be a single-disk ZIP with stored
     * entries, no extra fields, no comments and no gaps, so every offset can be checked exactly.
     */
    public static ParsedFilter parseGfx(byte[] data, Config cfg) {
        // Slot 0, 1 and 2 of both arrays hold the layer, sticker and model limits, which are
        // folded together with the base limit for the early checks below.
        int[] versionEntryCaps = new int[3];
        int[] versionFileCaps = new int[3];
        FaceConfig faceConfig = cfg.stickerConfig;
        int stickerVersion = faceConfig.formatVersion;
        ModelConfig modelConfig = cfg.modelConfig;
        int modelVersion = modelConfig.formatVersion;
        LayerConfig layerConfig = cfg.layerConfig;
        int layerVersion = layerConfig.formatVersion;
        ArrayList requiredEntries = cfg.requiredEntries;
        int maxFileBytes = cfg.maxFileBytes;
        ArrayList layerEntries = layerConfig.layerEntries;
        versionFileCaps[0] = layerConfig.maxFileBytes;
        ArrayList stickerEntries = faceConfig.stickerEntries;
        versionFileCaps[1] = faceConfig.maxFileBytes;
        ArrayList modelEntries = modelConfig.modelEntries;
        versionFileCaps[2] = modelConfig.maxFileBytes;
        // MathUtil.maxOf folds the base limit and the three version limits into one cap for this
        // early check, made before the manifest's formatVersion is known; the cap for the
        // manifest's own version is applied again after the manifest is read.
        int fileCap = MathUtil.maxOf(maxFileBytes, versionFileCaps);
        int maxEntries = cfg.maxEntries;
        versionEntryCaps[0] = layerConfig.maxEntries;
        versionEntryCaps[1] = faceConfig.maxEntries;
        versionEntryCaps[2] = modelConfig.maxEntries;
        int entryCap = MathUtil.maxOf(maxEntries, versionEntryCaps);
        // Oversized input is rejected before any parsing work is spent on it.
        if (data.length > fileCap) {
            Checks.throwError("E_TOO_LARGE", "file is " + data.length + " bytes, cap " + fileCap);
            throw null;
        }
        // 22 bytes is the size of the end-of-archive record with no comment; anything shorter
        // cannot hold it, and the reads below index backward from the end of the array.
        if (data.length < 22) {
            Checks.throwError("E_NOT_ZIP", "too short to be a .gfx");
            throw null;
        }

        // ZIP header fields are little-endian while a ByteBuffer starts big-endian, so the order
        // must be set before the absolute reads below.
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Every name that may appear in the archive: model, sticker, layer, optional and required
        // entries. Any other entry name is rejected with E_EXTRA_ENTRY while the central directory
        // is read.
        Set allowedNames = CollectionArrays.toSet(CollectionArrays.plus(modelEntries,
                CollectionArrays.plus(stickerEntries,
                        CollectionArrays.plus(layerEntries, CollectionArrays.plus(cfg.optionalEntries, requiredEntries)))));
        // manifest.json, lut.png and thumb.jpg get their own byte limits from the Config; the
        // layer, sticker and model names share one limit per kind.
        ValuePair[] fixedCaps = new ValuePair[3];
        fixedCaps[0] = new ValuePair("manifest.json", cfg.maxManifestBytes);
        fixedCaps[1] = new ValuePair("lut.png", cfg.maxLutBytes);
        fixedCaps[2] = new ValuePair("thumb.jpg", cfg.maxThumbBytes);
        Map baseCaps = OutputMapBuilder.mapOf(fixedCaps);
        int layerCapacity = OutputMapBuilder.capacityFor(SizeHints.sizeOf(layerEntries));
        // The initial capacity is never below 16; the same pattern is repeated for the sticker and
        // model maps.
        Map layerCaps = new LinkedHashMap<>(layerCapacity < 16 ? 16 : layerCapacity);
        int layerCount = layerEntries.size();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            layerCaps.put(layerEntries.get(layerIndex), layerConfig.maxLayerBytes);
        }
        // The maps are merged in the order fixed entries, layers, stickers, models, so if one name
        // appears in more than one list the later kind's limit wins in entrySizeCaps.
        Map capsWithLayers = new LinkedHashMap<>(baseCaps);
        capsWithLayers.putAll(layerCaps);
        int stickerCapacity = OutputMapBuilder.capacityFor(SizeHints.sizeOf(stickerEntries));
        Map stickerCaps = new LinkedHashMap<>(stickerCapacity < 16 ? 16 : stickerCapacity);
        int stickerCount = stickerEntries.size();
        for (int stickerIndex = 0; stickerIndex < stickerCount; stickerIndex++) {
            stickerCaps.put(stickerEntries.get(stickerIndex), faceConfig.maxStickerBytes);
        }
        Map capsWithStickers = new LinkedHashMap<>(capsWithLayers);
        capsWithStickers.putAll(stickerCaps);
        int modelCapacity = OutputMapBuilder.capacityFor(SizeHints.sizeOf(modelEntries));
        Map modelCaps = new LinkedHashMap<>(modelCapacity < 16 ? 16 : modelCapacity);
        int modelCount = modelEntries.size();
        for (int modelIndex = 0; modelIndex < modelCount; modelIndex++) {
            modelCaps.put(modelEntries.get(modelIndex), modelConfig.maxModelBytes);
        }
        Map entrySizeCaps = new LinkedHashMap<>(capsWithStickers);
        entrySizeCaps.putAll(modelCaps);

        int length = data.length;
        // With archive comments forbidden, the end record must take exactly the last 22 bytes, and
        // its fields are read at fixed distances from the end: disk numbers at length-18 and
        // length-16, entry counts at length-14 and length-12, directory size at length-10,
        // directory offset at length-6 and comment length at length-2.
        int eocdOffset = length - 22;
        // Masking with 0xffffffffL turns the signed int into its unsigned value before the
        // comparison with the end-record signature; a file that is cut short or ends in a comment
        // fails here.
        if ((buf.getInt(eocdOffset) & 0xffffffffL) != 101010256L) {
            Checks.throwError("E_NOT_ZIP", "no end-of-archive record at the end (truncated, or has a comment)");
            throw null;
        }
        // Both disk-number fields must be zero; any other value means the archive spans several
        // disks.
        if ((buf.getShort(length - 18) & 0xffff) != 0 || (buf.getShort(length - 16) & 0xffff) != 0) {
            Checks.throwError("E_ZIP_STRUCTURE", "multi-disk archives are not supported");
            throw null;
        }
        // The count of entries on this disk must match the total count; with a single disk these
        // hold the same number, so a mismatch marks a malformed record.
        int entryCount = buf.getShort(length - 14) & 0xffff;
        if (entryCount != (buf.getShort(length - 12) & 0xffff)) {
            Checks.throwError("E_ZIP_STRUCTURE", "entry counts disagree");
            throw null;
        }
        // Zero entries is reported with E_MISSING_MANIFEST before the required-entry check later
        // in the method could be reached.
        if (entryCount == 0) {
            Checks.throwError("E_MISSING_MANIFEST", "archive is empty");
            throw null;
        }
        if (entryCount > entryCap) {
            Checks.throwError("E_EXTRA_ENTRY", entryCount + " entries, at most " + entryCap + " allowed");
            throw null;
        }
        // Size and offset are unsigned 32-bit fields; they are widened to long so values above
        // Integer.MAX_VALUE do not turn negative in the sum below.
        int rawCdSize = buf.getInt(length - 10);
        int rawCdOffset = buf.getInt(length - 6);
        long cdSize = rawCdSize & 0xffffffffL;
        long cdOffset = rawCdOffset & 0xffffffffL;
        // A nonzero comment length is refused, which also guarantees the record found at length-22
        // is the true final record.
        if ((buf.getShort(length - 2) & 0xffff) != 0) {
            Checks.throwError("E_ZIP_STRUCTURE", "archive comments are not allowed");
            throw null;
        }
        // The central directory must end exactly where the end record begins. Example: a directory
        // at offset 143 with size 59 requires eocdOffset 202, so the file must be 224 bytes long.
        if (cdOffset + cdSize != eocdOffset) {
            Checks.throwError("E_ZIP_STRUCTURE", "central directory does not end where the end record starts");
            throw null;
        }

        // The cast keeps every bit: cdOffset plus cdSize equals eocdOffset, which is below
        // data.length.
        int cdStart = (int) cdOffset;
        LinkedHashMap entries = new LinkedHashMap<>();
        // Local entries must be packed back to back from byte 0 in central-directory order;
        // expectedOffset tracks where the next local header has to start.
        long expectedOffset = 0L;
        int cursor = cdStart;
        int index = 0;
        while (index < entryCount) {
            // Each central directory record has a 46-byte fixed part followed by its name; a
            // nameStart past eocdOffset would mean the record overlaps the end record.
            int nameStart = cursor + 46;
            // The record's first four bytes must hold the central-directory signature, read as
            // unsigned like the end-record signature.
            if (nameStart > eocdOffset || (buf.getInt(cursor) & 0xffffffffL) != 33639248L) {
                Checks.throwError("E_ZIP_STRUCTURE", "bad central directory entry " + index);
                throw null;
            }
            // Offsets inside the 46-byte record: flags at 8, compression method at 10, CRC at 16,
            // compressed size at 20, uncompressed size at 24, name, extra and comment lengths at
            // 28, 30 and 32, and the local header offset at 42. The 32-bit values are masked to
            // unsigned longs.
            short flags = buf.getShort(cursor + 8);
            int method = buf.getShort(cursor + 10) & 0xffff;
            int rawCrc = buf.getInt(cursor + 16);
            int flagBits = flags & 0xffff;
            int rawCompressed = buf.getInt(cursor + 20);
            long crc = rawCrc & 0xffffffffL;
            int rawUncompressed = buf.getInt(cursor + 24);
            long compressedSize = rawCompressed & 0xffffffffL;
            int nameLength = buf.getShort(cursor + 28) & 0xffff;
            int extraLength = buf.getShort(cursor + 30) & 0xffff;
            int commentLength = buf.getShort(cursor + 32) & 0xffff;
            int rawLocalOffset = buf.getInt(cursor + 42);
            long uncompressedSize = rawUncompressed & 0xffffffffL;
            long localOffset = rawLocalOffset & 0xffffffffL;
            int nameEnd = nameStart + nameLength;
            // The name bytes must end before the end record starts.
            if (nameEnd > eocdOffset) {
                Checks.throwError("E_ZIP_STRUCTURE", "central directory entry " + index + " runs past its end");
                throw null;
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name's length equals
            // nameLength and the comparisons with allowed names and with the local copy of the
            // name are byte for byte.
            Charset charset = StandardCharsets.ISO_8859_1;
            String entryName = new String(data, nameStart, nameEnd - nameStart, charset);
            // Bit 0 of the flags marks encryption; it is tested before the general flags check so
            // encrypted entries get their own E_ENCRYPTED code.
            if ((flags & 1) != 0) {
                Checks.throwError("E_ENCRYPTED", "entry \"" + entryName + "\" is encrypted");
                throw null;
            }
            // Only an all-zero flags field is accepted; any other bit set skips this whole block
            // and ends at the unsupported-flags error that follows it.
            if (flagBits == 0) {
                // Method 0 is STORED, so each entry's bytes are taken straight from the archive
                // without inflating.
                if (method != 0) {
                    Checks.throwError("E_COMPRESSED",
                            "entry \"" + entryName + "\" is compressed (method " + method + "); .gfx entries must be STORED");
                    throw null;
                }
                // For stored data both size fields must be equal; uncompressedSize is then used
                // alone as the data length.
                if (compressedSize != uncompressedSize) {
                    Checks.throwError("E_COMPRESSED", "entry \"" + entryName + "\" sizes disagree");
                    throw null;
                }
                // With no extra field and no comment, each record is exactly 46 + nameLength bytes
                // long, which is how the cursor advances at the end of the loop.
                if (extraLength != 0 || commentLength != 0) {
                    Checks.throwError("E_ZIP_STRUCTURE", "entry \"" + entryName + "\" carries extra fields or a comment");
                    throw null;
                }
                // The message lists every accepted name through joinToString so the package author
                // can see what is allowed.
                if (!allowedNames.contains(entryName)) {
                    Checks.throwError("E_EXTRA_ENTRY",
                            "entry name \"" + entryName + "\" is not allowed (only "
                            + CollectionArrays.joinToString(allowedNames, ", ", null, null, null, 62) + ")");
                    throw null;
                }
                // entries is keyed by name, so a repeated name is rejected here instead of
                // silently replacing the first copy.
                if (entries.containsKey(entryName)) {
                    Checks.throwError("E_DUPLICATE_ENTRY", "entry \"" + entryName + "\" appears twice");
                    throw null;
                }
                // Looks up this name's byte limit in entrySizeCaps, which was built above from the
                // three fixed limits and the per-kind layer, sticker and model limits.
                if (uncompressedSize > ((Number) OutputMapBuilder.getValue(entryName, entrySizeCaps)).intValue()) {
                    Checks.throwError("E_ENTRY_TOO_LARGE", "\"" + entryName + "\" is " + uncompressedSize + " bytes, cap "
                            + OutputMapBuilder.getValue(entryName, entrySizeCaps));
                    throw null;
                }
                // Enforces contiguity: the first entry must start at 0 and each later one exactly
                // where the previous entry's data ended, so no bytes can sit unaccounted between
                // entries.
                if (localOffset != expectedOffset) {
                    Checks.throwError("E_ZIP_STRUCTURE",
                            "entry \"" + entryName + "\" starts at " + localOffset + ", expected " + expectedOffset);
                    throw null;
                }
                // The cast keeps every bit, since localOffset equals expectedOffset, which the
                // loop keeps at or below cdStart.
                int localStart = (int) localOffset;
                int localNameStart = localStart + 30;
                // The local header's 30-byte fixed part must fit before the central directory and
                // begin with the local-header signature.
                if (localNameStart > cdStart || (buf.getInt(localStart) & 0xffffffffL) != 67324752L) {
                    Checks.throwError("E_ZIP_STRUCTURE", "bad local header for \"" + entryName + "\"");
                    throw null;
                }
                // The local header must repeat the directory record: zero flags at 6, zero method
                // at 8, the same CRC at 14, the same sizes at 18 and 22, the same name length at
                // 26, and a zero extra length at 28. Only when all agree is the data position
                // certain.
                if ((buf.getShort(localStart + 6) & 0xffff) == 0 && (buf.getShort(localStart + 8) & 0xffff) == 0
                        && (buf.getInt(localStart + 14) & 0xffffffffL) == crc
                        && (buf.getInt(localStart + 18) & 0xffffffffL) == compressedSize
                        && (buf.getInt(localStart + 22) & 0xffffffffL) == uncompressedSize
                        && (buf.getShort(localStart + 26) & 0xffff) == nameLength
                        && (buf.getShort(localStart + 28) & 0xffff) == 0) {
                    // Data begins right after the local name, because the local extra length was
                    // required to be zero.
                    int dataStart = localNameStart + nameLength;
                    if (dataStart > cdStart) {
                        Checks.throwError("E_ZIP_STRUCTURE",
                                "local name for \"" + entryName + "\" runs past the central directory");
                        throw null;
                    }
                    // The local copy of the name must match the directory's copy byte for byte.
                    if (!new String(data, localNameStart, dataStart - localNameStart, charset).equals(entryName)) {
                        Checks.throwError("E_ZIP_STRUCTURE", "local name mismatch for \"" + entryName + "\"");
                        throw null;
                    }
                    // Example: a 100-byte entry named manifest.json at offset 0 has its name at
                    // 30..43 and its data at 43..143, so the next local header, or the central
                    // directory, must start at 143.
                    expectedOffset = dataStart + uncompressedSize;
                    // Data running into the central directory means the entry was cut short.
                    if (expectedOffset > cdStart) {
                        Checks.throwError("E_ZIP_STRUCTURE",
                                "\"" + entryName + "\" runs past the central directory (truncated?)");
                        throw null;
                    }
                    // The cast keeps every bit, since expectedOffset is at most cdStart here.
                    int dataEnd = (int) expectedOffset;
                    Checks.checkCopyRange(dataEnd, data.length);
                    byte[] entryBytes = Arrays.copyOfRange(data, dataStart, dataEnd);
                    int entryLength = entryBytes.length;
                    // CRC-32 over the stored bytes must equal the directory's CRC; both sides are
                    // unsigned values held in longs.
                    CRC32 checksum = new CRC32();
                    checksum.update(entryBytes, 0, entryLength);
                    if (checksum.getValue() != crc) {
                        Checks.throwError("E_CRC", "\"" + entryName + "\" is corrupt (CRC mismatch)");
                        throw null;
                    }
                    // Arrays.copyOfRange made a new array, so the stored bytes, and the
                    // ParsedFilter built from them, do not share storage with the input array.
                    entries.put(entryName, entryBytes);
                    // Moves to the next directory record: its fixed size plus its name, the full
                    // length given zero extra and comment lengths.
                    cursor = nameLength + 46 + cursor;
                    index++;
                    continue;
                }
                Checks.throwError("E_ZIP_STRUCTURE",
                        "local header for \"" + entryName + "\" disagrees with the central directory");
                throw null;
            }
            // Reached when the flags are nonzero with bit 0 clear; the flags are shown in
            // hexadecimal in the message.
            CameraUtils.checkRadix(16);
            String flagText = Integer.toString(flagBits, 16);
            Checks.throwError("E_ZIP_STRUCTURE", "entry \"" + entryName + "\" has unsupported flags 0x" + flagText);
            throw null;
        }
        // After the last entry the data must end exactly where the central directory starts.
        if (expectedOffset != cdOffset) {
            Checks.throwError("E_ZIP_STRUCTURE", "unaccounted bytes between the last entry and the central directory");
            throw null;
        }
        // The records must fill the whole central directory; leftover bytes before the end record
        // are rejected.
        if (cursor != eocdOffset) {
            Checks.throwError("E_ZIP_STRUCTURE", "central directory is longer than its entries");
            throw null;
        }
        // Every configured required name must be present; allowed names that are absent are
        // accepted.
        int requiredCount = requiredEntries.size();
        for (int requiredIndex = 0; requiredIndex < requiredCount; requiredIndex++) {
            String required = (String) requiredEntries.get(requiredIndex);
            if (!entries.containsKey(required)) {
                Checks.throwError("E_MISSING_MANIFEST", "required entry \"" + required + "\" is missing");
                throw null;
            }
        }

        // The decoder reports malformed or unmappable input rather than replacing it, so invalid
        // UTF-8 raises CharacterCodingException and becomes E_MANIFEST_JSON instead of producing
        // replacement characters.
        String manifestText;
        try {
            CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
            CodingErrorAction action = CodingErrorAction.REPORT;
            manifestText = decoder.onMalformedInput(action).onUnmappableCharacter(action)
                    .decode(ByteBuffer.wrap((byte[]) OutputMapBuilder.getValue("manifest.json", entries))).toString();
        } catch (CharacterCodingException ex) {
            Checks.throwError("E_MANIFEST_JSON", "manifest.json is not valid UTF-8 JSON");
            throw null;
        }
        JSONObject manifest;
        // A JSON syntax error gets the same E_MANIFEST_JSON message as bad UTF-8; only the
        // org.json "Forbidden numeric value" message, raised for a non-finite number, is mapped to
        // E_VALUE.
        try {
            manifest = new JSONObject(manifestText);
        } catch (JSONException ex) {
            String message = ex.getMessage();
            if (message != null && StringOps.contains(message, "Forbidden numeric value")) {
                Checks.throwError("E_VALUE", "a value is not finite");
                throw null;
            }
            Checks.throwError("E_MANIFEST_JSON", "manifest.json is not valid UTF-8 JSON");
            throw null;
        }

        // formatVersion is read loosely here only to pick limits; a missing or non-numeric value
        // leaves every flag false, and parseManifest later rejects the manifest.
        Object version = manifest.opt("formatVersion");
        boolean isNumber = version instanceof Number;
        // Exact double comparison is enough because the configured versions are ints; a manifest
        // value matches only when it is the same whole number.
        boolean layerOnly = isNumber && ((Number) version).doubleValue() == layerVersion;
        boolean isModel = isNumber && ((Number) version).doubleValue() == modelVersion;
        // Sticker-capable versions: the sticker version, every later version, and the model version.
        boolean stickerCapable;
        // The model version reaches stickerCapable through the else branch, so model files also
        // get their sticker images checked.
        if (isNumber && (((Number) version).doubleValue() == stickerVersion
                || ((Number) version).doubleValue() == cfg.reshapeVersion
                || ((Number) version).doubleValue() == cfg.toneVersionV5
                || ((Number) version).doubleValue() == cfg.toneVersionV6)) {
            stickerCapable = true;
        } else {
            stickerCapable = isModel;
        }

        // Splits the archive's names by kind. entries is a LinkedHashMap, so each list follows
        // central-directory order, and the first element of a list is the entry named in the
        // errors below.
        ArrayList presentLayers = new ArrayList<>();
        for (Object key : entries.keySet()) {
            if (layerConfig.layerEntries.contains((String) key)) {
                presentLayers.add(key);
            }
        }
        ArrayList presentStickers = new ArrayList<>();
        for (Object key : entries.keySet()) {
            if (faceConfig.stickerEntries.contains((String) key)) {
                presentStickers.add(key);
            }
        }
        ArrayList presentModels = new ArrayList<>();
        for (Object key : entries.keySet()) {
            if (modelConfig.modelEntries.contains((String) key)) {
                presentModels.add(key);
            }
        }

        // Files at the layer version get the layer limits and may carry no sticker or model
        // entries.
        if (layerOnly) {
            int cap = layerConfig.maxFileBytes;
            if (data.length > cap) {
                Checks.throwError("E_TOO_LARGE",
                        "file is " + data.length + " bytes, cap " + cap + " for a formatVersion " + layerVersion + " file");
                throw null;
            }
            if (entries.size() > layerConfig.maxEntries) {
                Checks.throwError("E_EXTRA_ENTRY", entries.size() + " entries, at most " + layerConfig.maxEntries
                        + " in a formatVersion " + layerVersion + " file");
                throw null;
            }
            if (!presentStickers.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentStickers.get(0) + "\" is only allowed in a formatVersion " + stickerVersion + " file");
                throw null;
            }
            if (!presentModels.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentModels.get(0) + "\" is only allowed in a formatVersion " + modelVersion + " file");
                throw null;
            }
        }
        // Sticker-capable versions other than the model version use the sticker limits; they may
        // carry layers and stickers but no models.
        if (stickerCapable && !isModel) {
            int cap = faceConfig.maxFileBytes;
            if (data.length > cap) {
                Checks.throwError("E_TOO_LARGE",
                        "file is " + data.length + " bytes, cap " + cap + " for a formatVersion " + version + " file");
                throw null;
            }
            if (entries.size() > faceConfig.maxEntries) {
                Checks.throwError("E_EXTRA_ENTRY", entries.size() + " entries, at most " + faceConfig.maxEntries
                        + " in a formatVersion " + version + " file");
                throw null;
            }
            if (!presentModels.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentModels.get(0) + "\" is only allowed in a formatVersion " + modelVersion + " file");
                throw null;
            }
        }
        // The model version uses the model limits; layers, stickers and models are all permitted.
        if (isModel) {
            int cap = modelConfig.maxFileBytes;
            if (data.length > cap) {
                Checks.throwError("E_TOO_LARGE",
                        "file is " + data.length + " bytes, cap " + cap + " for a formatVersion " + modelVersion + " file");
                throw null;
            }
            if (entries.size() > modelConfig.maxEntries) {
                Checks.throwError("E_EXTRA_ENTRY", entries.size() + " entries, at most " + modelConfig.maxEntries
                        + " in a formatVersion " + modelVersion + " file");
                throw null;
            }
        }
        // Every other case, the base version or any unrecognised number, uses the base limits and
        // allows no layer, sticker or model entry at all.
        if (!layerOnly && !stickerCapable) {
            int cap = cfg.maxFileBytes;
            if (data.length > cap) {
                Checks.throwError("E_TOO_LARGE",
                        "file is " + data.length + " bytes, cap " + cap + " for a formatVersion " + cfg.formatVersion + " file");
                throw null;
            }
            if (entries.size() > maxEntries) {
                Checks.throwError("E_EXTRA_ENTRY", entries.size() + " entries, at most " + maxEntries
                        + " in a formatVersion " + cfg.formatVersion + " file");
                throw null;
            }
            if (!presentLayers.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentLayers.get(0) + "\" is only allowed in a formatVersion " + layerVersion + " file");
                throw null;
            }
            if (!presentStickers.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentStickers.get(0) + "\" is only allowed in a formatVersion " + stickerVersion + " file");
                throw null;
            }
            if (!presentModels.isEmpty()) {
                Checks.throwError("E_EXTRA_ENTRY",
                        "entry \"" + presentModels.get(0) + "\" is only allowed in a formatVersion " + modelVersion + " file");
                throw null;
            }
        }

        // parseManifest receives only the names actually present in the archive, so it can reject
        // manifest references to files that are not there.
        FilterDefinition definition = parseManifest(manifest, entries.containsKey("lut.png"), cfg,
                CollectionArrays.toSet(presentLayers), CollectionArrays.toSet(presentStickers),
                CollectionArrays.toSet(presentModels));
        ArrayList stickers = definition.stickers;
        ArrayList layers = definition.layers;
        byte[] lutPng = (byte[]) entries.get("lut.png");
        // lut.png, when present, must be a square, non-interlaced, 8-bit RGB PNG whose side equals
        // cfg.lutSize; parseManifest has already made sure lut.source is "embedded" exactly when
        // this entry exists.
        if (lutPng != null) {
            PngHeader pngHeader = parsePngHeader("E_LUT", lutPng);
            long lutWidth = pngHeader.width;
            int lutSizeInt = cfg.lutSize;
            // The int size is widened to long because the header's width and height are unsigned
            // 32-bit values held in longs.
            long lutSizeLong = lutSizeInt;
            if (lutWidth != lutSizeLong || pngHeader.height != lutSizeLong) {
                Checks.throwError("E_LUT", "LUT must be " + lutSizeInt + "x" + lutSizeInt + ", got " + lutWidth + "x"
                        + pngHeader.height);
                throw null;
            }
            int colourType = pngHeader.colourType;
            if (colourType != 2) {
                Checks.throwError("E_LUT", "embedded LUT must be RGB (PNG colour type 2), got colour type " + colourType);
                throw null;
            }
            int bitDepth = pngHeader.bitDepth;
            if (bitDepth != 8) {
                Checks.throwError("E_LUT", "embedded LUT must be 8-bit, got " + bitDepth + "-bit");
                throw null;
            }
            if (pngHeader.interlace != 0) {
                Checks.throwError("E_LUT", "interlaced LUTs are not supported");
                throw null;
            }
        }
        byte[] thumb = (byte[]) entries.get("thumb.jpg");
        // Only the first three bytes are compared with fixed marker values; the rest of the JPEG
        // is not decoded.
        if (thumb != null && (thumb.length < 3 || thumb[0] != -1 || thumb[1] != -40 || thumb[2] != -1)) {
            Checks.throwError("E_THUMB", "thumb.jpg is not a JPEG");
            throw null;
        }

        // Layer images are checked only for versions that can declare layers; for the base version
        // presentLayers was already forced empty above, so the map stays empty.
        Map layerMap = new LinkedHashMap<>();
        if (layerOnly || stickerCapable) {
            ArrayList layerFiles = new ArrayList<>(SizeHints.sizeOf(layers));
            int count = layers.size();
            for (int i = 0; i < count; i++) {
                layerFiles.add(((LayerEntry) layers.get(i)).file);
            }
            // Every layer entry in the archive must be referenced by some manifest layer.
            // parseManifest already made each referenced file exist and appear once, so after this
            // loop the present and referenced sets are equal.
            Set layerAllowed = CollectionArrays.toSet(layerFiles);
            int presentCount = presentLayers.size();
            for (int i = 0; i < presentCount; i++) {
                String present = (String) presentLayers.get(i);
                if (!layerAllowed.contains(present)) {
                    Checks.throwError("E_LAYER", "entry \"" + present + "\" is not referenced by manifest.layers");
                    throw null;
                }
            }
            // Each referenced layer must be 8-bit RGBA, non-interlaced and square, with a side
            // listed in layerConfig.layerSizes. Example: with sizes 256 / 512 a 512x512
            // colour-type-6 PNG passes, while 512x256 or a colour-type-2 image fails.
            for (int i = 0; i < count; i++) {
                String layerName = ((LayerEntry) layers.get(i)).file;
                byte[] layerBytes = (byte[]) OutputMapBuilder.getValue(layerName, entries);
                PngHeader header = parsePngHeader("E_LAYER", layerBytes);
                int colourType = header.colourType;
                if (colourType != 6 || header.bitDepth != 8) {
                    Checks.throwError("E_LAYER", layerName + " must be 8-bit RGBA (PNG colour type 6), got type "
                            + colourType + " " + header.bitDepth + "-bit");
                    throw null;
                }
                if (header.interlace != 0) {
                    Checks.throwError("E_LAYER", layerName.concat(": interlaced PNGs are not supported"));
                    throw null;
                }
                long side = header.width;
                long otherSide = header.height;
                // contains compares by equals, so the cast int is boxed and matches the Integer
                // values that parseConfig stored in layerSizes by numeric value.
                if (side != otherSide || !layerConfig.layerSizes.contains((int) side)) {
                    Checks.throwError("E_LAYER", layerName + " must be square, side "
                            + CollectionArrays.joinToString(layerConfig.layerSizes, " / ", null, null, null, 62)
                            + ", got " + header.width + "x" + header.height);
                    throw null;
                }
                layerMap.put(layerName, layerBytes);
            }
        }
        Map stickerMap = new LinkedHashMap<>();
        // Stickers are checked for every sticker-capable version, the model version included, with
        // the same mutual-reference rule as layers.
        if (stickerCapable) {
            ArrayList stickerNames = new ArrayList<>(SizeHints.sizeOf(stickers));
            int count = stickers.size();
            for (int i = 0; i < count; i++) {
                stickerNames.add(((StickerEntry) stickers.get(i)).file);
            }
            Set stickerSet = CollectionArrays.toSet(stickerNames);
            int presentCount = presentStickers.size();
            for (int i = 0; i < presentCount; i++) {
                String present = (String) presentStickers.get(i);
                if (!stickerSet.contains(present)) {
                    Checks.throwError("E_STICKER", "entry \"" + present + "\" is not referenced by manifest.stickers");
                    throw null;
                }
            }
            for (int i = 0; i < count; i++) {
                String stickerName = ((StickerEntry) stickers.get(i)).file;
                byte[] stickerBytes = (byte[]) OutputMapBuilder.getValue(stickerName, entries);
                PngHeader header = parsePngHeader("E_STICKER", stickerBytes);
                int colourType = header.colourType;
                if (colourType != 6 || header.bitDepth != 8) {
                    Checks.throwError("E_STICKER", stickerName + " must be 8-bit RGBA (PNG colour type 6), got type "
                            + colourType + " " + header.bitDepth + "-bit");
                    throw null;
                }
                if (header.interlace != 0) {
                    Checks.throwError("E_STICKER", stickerName.concat(": interlaced PNGs are not supported"));
                    throw null;
                }
                // Both sides must fall within stickerMinSide..stickerMaxSide inclusive, and unlike
                // layers a sticker need not be square. Example: with limits 32..1024, 32x1024
                // passes and 16x64 fails on its width.
                long minSide = faceConfig.stickerMinSide;
                long maxSide = faceConfig.stickerMaxSide;
                long width = header.width;
                if (width >= minSide && width <= maxSide) {
                    long height = header.height;
                    if (height >= minSide && height <= maxSide) {
                        stickerMap.put(stickerName, stickerBytes);
                        continue;
                    }
                }
                Checks.throwError("E_STICKER", stickerName + " sides must be " + minSide + ".." + maxSide + " px, got "
                        + width + "x" + header.height);
                throw null;
            }
        }
        Map models = new LinkedHashMap<>();
        ArrayList droppedModels = new ArrayList<>();
        ArrayList declaredModels = definition.models;
        // definition.models is null unless parseManifest saw the model version, so this block runs
        // only for model files.
        if (isModel && declaredModels != null) {
            ArrayList modelNames = new ArrayList<>(SizeHints.sizeOf(declaredModels));
            int count = declaredModels.size();
            for (int i = 0; i < count; i++) {
                modelNames.add(((ModelEntry) declaredModels.get(i)).file);
            }
            Set modelSet = CollectionArrays.toSet(modelNames);
            int presentCount = presentModels.size();
            for (int i = 0; i < presentCount; i++) {
                String present = (String) presentModels.get(i);
                if (!modelSet.contains(present)) {
                    Checks.throwError("E_MODEL", "entry \"" + present + "\" is not referenced by manifest.models");
                    throw null;
                }
            }
            // Unlike every other check, a model that fails to parse does not reject the file: it
            // is left out of keptModels, recorded in droppedModels with its error code, and
            // described in a new warning.
            ArrayList keptModels = new ArrayList<>();
            ArrayList previousWarnings = definition.warnings;
            ArrayList updatedWarnings = new ArrayList<>(previousWarnings);
            for (int i = 0; i < count; i++) {
                ModelEntry modelEntry = (ModelEntry) declaredModels.get(i);
                MaterialDefaults defaults = GlbModelLoader.defaultMaterial;
                String file = modelEntry.file;
                byte[] modelBytes = (byte[]) OutputMapBuilder.getValue(file, entries);
                // outcome holds either a ModelLoaded or a ModelFailure. A ModelException keeps its
                // own code and message, with an empty message when it has none; any other
                // Throwable becomes E_MODEL_PARSE with its toString text.
                Checks outcome;
                try {
                    // lets ModelException be caught even when parseGlb does not declare it
                    if (false) {
                        throw (ModelException) null;
                    }
                    // parseGlb works on the stored bytes, which so far have only been checked for
                    // size and CRC, not for content.
                    GlbModel glbModel = GlbModelLoader.parseGlb(modelBytes);
                    outcome = new ModelLoaded(glbModel);
                } catch (ModelException modelException) {
                    String message = modelException.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    outcome = new ModelFailure(modelException.code, message);
                } catch (Throwable otherException) {
                    outcome = new ModelFailure("E_MODEL_PARSE", otherException.toString());
                }
                if (outcome instanceof ModelLoaded) {
                    keptModels.add(modelEntry);
                    models.put(file, ((ModelLoaded) outcome).model);
                } else if (outcome instanceof ModelFailure) {
                    ModelFailure failure = (ModelFailure) outcome;
                    String failureCode = failure.code;
                    droppedModels.add(new ValuePair(file, failureCode));
                    updatedWarnings.add(failureCode + ": model " + file + " was dropped (" + failure.message + ")");
                }
            }
            // Rebuilds the definition with the kept models and with the warnings that include the
            // drop messages, copying every other field from the parsed manifest.
            definition = new FilterDefinition(definition.id, definition.name, definition.tone, definition.reshape,
                    definition.region, definition.regionColors, definition.lutSource, definition.lutName,
                    updatedWarnings, definition.formatVersion, layers, stickers, keptModels,
                    definition.occluderEnabled, definition.occluderHeadScale);
        }
        byte[] thumbJpeg = (byte[]) entries.get("thumb.jpg");
        // The result bundles the definition with the raw LUT and thumbnail bytes, null when
        // absent, the checked layer and sticker images keyed by file name, the parsed models and
        // the dropped models with their codes.
        ParsedFilter parsed = new ParsedFilter();
        parsed.definition = definition;
        parsed.lutPng = lutPng;
        parsed.layerImages = layerMap;
        parsed.stickerImages = stickerMap;
        parsed.thumbJpeg = thumbJpeg;
        parsed.models = models;
        parsed.droppedModels = droppedModels;
        return parsed;
    }

    /**
     * Turns the decoded manifest into a FilterDefinition, checking each section against the Config
     * and against the files present in the archive. Sections are read in a fixed order: format,
     * formatVersion, id and name, tone, reshape and region parameters, region colours, LUT,
     * layers, stickers, then models and occluder. Structural problems are rejected, while
     * out-of-range numbers are clamped and recorded in warnings. The body sits in a try that
     * rethrows through sneakyThrow, so checked exceptions such as JSONException leave without a
     * throws clause.
     */
    public static FilterDefinition parseManifest(JSONObject manifest, boolean hasLut, Config cfg, Set layerFiles,
            Set stickerFiles, Set modelFiles) {
        try {
            int baseVersion = cfg.formatVersion;
            ArrayList lutSources = cfg.lutSources;
            int toneV6Version = cfg.toneVersionV6;
            int toneV5Version = cfg.toneVersionV5;
            int reshapeVersion = cfg.reshapeVersion;
            LayerConfig layerConfig = cfg.layerConfig;
            FaceConfig faceConfig = cfg.stickerConfig;
            ArrayList warnings = new ArrayList<>();
            Object format = manifest.opt("format");
            String expectedFormat = cfg.format;
            // format must equal the configured string; JSONObject.wrap makes the message show the
            // received value in JSON form.
            if (!Checks.areEqual(format, expectedFormat)) {
                Checks.throwError("E_FORMAT", "format must be \"" + expectedFormat + "\", got " + JSONObject.wrap(format));
                throw null;
            }
            Object versionValue = manifest.opt("formatVersion");
            // formatVersion must be a finite whole number: 3.0 passes as 3, while 3.5, a string or
            // a missing key falls through to the "must be an integer" E_VERSION error at the end.
            if (versionValue instanceof Number) {
                Number number = (Number) versionValue;
                double doubleValue = number.doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)
                        && doubleValue == Math.floor(doubleValue)) {
                    // The whole number must also equal one of the seven configured versions: base,
                    // layer, sticker, reshape, tone v5, tone v6 or model.
                    if (number.doubleValue() != baseVersion && (number.doubleValue() != layerConfig.formatVersion
                            && number.doubleValue() != faceConfig.formatVersion
                            && number.doubleValue() != reshapeVersion && number.doubleValue() != toneV5Version
                            && number.doubleValue() != toneV6Version
                            && number.doubleValue() != cfg.getModelConfig().formatVersion)) {
                        int layerVersion = layerConfig.formatVersion;
                        int stickerVersion = faceConfig.formatVersion;
                        int modelVersion = cfg.getModelConfig().formatVersion;
                        Checks.throwError("E_VERSION",
                                "formatVersion " + versionValue + " is not supported by this reader (supports "
                                + baseVersion + ", " + layerVersion + ", " + stickerVersion + ", " + reshapeVersion
                                + ", " + toneV5Version + ", " + toneV6Version + ", " + modelVersion + ")");
                        throw null;
                    }
                    // The feature flags cascade: the model version implies tone v6, tone v6
                    // implies tone v5, and tone v5 implies reshape v4. Example: a file at the tone
                    // v5 version gets the v5 tone ranges and the v4 reshape ranges but no models,
                    // because hasModels is true only for the model version itself.
                    int intValue = number.intValue();
                    boolean hasModels = intValue == cfg.getModelConfig().formatVersion;
                    boolean usesToneV6 = intValue == toneV6Version || hasModels;
                    boolean usesToneV5 = intValue == toneV5Version || usesToneV6;
                    boolean usesReshapeV4 = intValue == reshapeVersion || usesToneV5;
                    // id and name are cut to 120 characters and become an empty string when absent
                    // or null.
                    String id = optString(manifest, "id", 120);
                    if (id == null) {
                        id = "";
                    }
                    String name = optString(manifest, "name", 120);
                    if (name == null) {
                        name = "";
                    }
                    // author and minEngine are type-checked and truncated but not kept; a
                    // non-string value still rejects the file with E_VALUE.
                    optString(manifest, "author", 120);
                    optString(manifest, "minEngine", 32);
                    // Each parameter group takes its range list from the flags above;
                    // parseParamMap fills defaults, clamps supplied values and warns about unknown
                    // keys.
                    LinkedHashMap tone = parseParamMap(cfg, warnings, manifest, "tone",
                            usesToneV6 ? cfg.toneParamsV6 : usesToneV5 ? cfg.toneParamsV5 : cfg.toneParams);
                    LinkedHashMap reshape = parseParamMap(cfg, warnings, manifest, "reshape",
                            usesReshapeV4 ? cfg.reshapeParamsV4 : cfg.reshapeParams);
                    LinkedHashMap region = parseParamMap(cfg, warnings, manifest, "region", cfg.regionParams);
                    // optObject returns an empty object when region is absent, so every colour
                    // then takes its default.
                    JSONObject regionObject = optObject(manifest, "region");
                    LinkedHashMap regionColors = new LinkedHashMap<>();
                    ArrayList colorParams = cfg.regionColors;
                    int colorCount = colorParams.size();
                    int colorIndex = 0;
                    // Each configured colour is either copied from its default or read as exactly
                    // three numbers, each clamped to the parameter's min and max. Example: with
                    // range 0..1, [1.2, 0.5, -0.1] becomes [1.0, 0.5, 0.0] with two warnings.
                    while (colorIndex < colorCount) {
                        ParamDef param = (ParamDef) colorParams.get(colorIndex);
                        colorIndex++;
                        if (!regionObject.has(param.getName())) {
                            String key = param.getName();
                            double[] defaults = param.defaultValue;
                            // The default array is copied so the stored colour can be changed
                            // without altering the Config.
                            regionColors.put(key, Arrays.copyOf(defaults, defaults.length));
                            continue;
                        }
                        Object rawColor = regionObject.opt(param.getName());
                        if (rawColor instanceof JSONArray) {
                            JSONArray array = (JSONArray) rawColor;
                            if (array.length() == 3) {
                                String key = param.getName();
                                double[] color = new double[3];
                                for (int channel = 0; channel < 3; channel++) {
                                    double given = requireDouble(array.opt(channel),
                                            "region." + param.getName() + "[" + channel + "]");
                                    double clamped = Math.min(param.max, Math.max(param.min, given));
                                    if (clamped != given) {
                                        warnings.add("region." + param.getName() + "[" + channel + "]=" + given
                                                + " was clamped to " + clamped);
                                    }
                                    color[channel] = clamped;
                                }
                                regionColors.put(key, color);
                                continue;
                            }
                        }
                        Checks.throwError("E_VALUE", "region." + param.getName() + " must be an array of 3 numbers");
                        throw null;
                    }
                    // A missing or null lut is treated as {"source": "none"}, so "none" has to be
                    // listed in cfg.lutSources for such a manifest to pass.
                    Object lutValue = manifest.opt("lut");
                    String lutSource = "none";
                    JSONObject lutObject;
                    // Checks.areEqual against JSONObject.NULL catches an explicit JSON null, the
                    // marker org.json stores for it, so "lut": null is handled like an absent key;
                    // the same pair of tests recurs for every optional key below.
                    if (lutValue != null && !Checks.areEqual(lutValue, JSONObject.NULL)) {
                        if (!(lutValue instanceof JSONObject)) {
                            Checks.throwError("E_LUT", "lut must be an object");
                            throw null;
                        }
                        lutObject = (JSONObject) lutValue;
                    } else {
                        lutObject = new JSONObject().put("source", "none");
                    }
                    // A missing or null source keeps lutSource at "none"; a non-string source is
                    // rejected with the list of accepted sources.
                    Object sourceValue = lutObject.opt("source");
                    if (sourceValue != null && !Checks.areEqual(sourceValue, JSONObject.NULL)) {
                        if (sourceValue instanceof String) {
                            lutSource = (String) sourceValue;
                        } else {
                            lutSource = null;
                        }
                        if (lutSource == null) {
                            Checks.throwError("E_LUT", "lut.source must be one of "
                                    .concat(CollectionArrays.joinToString(lutSources, ", ", null, null, null, 62)));
                            throw null;
                        }
                    }
                    if (!lutSources.contains(lutSource)) {
                        Checks.throwError("E_LUT", "lut.source must be one of "
                                .concat(CollectionArrays.joinToString(lutSources, ", ", null, null, null, 62)));
                        throw null;
                    }
                    // The source and the archive must agree in both directions: "embedded" needs
                    // lut.png, and lut.png is allowed only with "embedded".
                    if (Checks.areEqual(lutSource, "embedded") && !hasLut) {
                        Checks.throwError("E_LUT", "lut.source is \"embedded\" but the file has no lut.png");
                        throw null;
                    }
                    if (!Checks.areEqual(lutSource, "embedded") && hasLut) {
                        Checks.throwError("E_LUT",
                                "the file carries lut.png but lut.source is \"" + lutSource
                                + "\" (ambiguous \u2014 refusing to guess)");
                        throw null;
                    }
                    String lutName;
                    // Only the builtin source carries a name, which must be one of
                    // cfg.lutBuiltins; every other source leaves lutName empty.
                    if (Checks.areEqual(lutSource, "builtin")) {
                        Object builtinName = lutObject.opt("name");
                        if (!(builtinName instanceof String) || !cfg.lutBuiltins.contains(builtinName)) {
                            Object wrapped = JSONObject.wrap(builtinName);
                            String builtinList = CollectionArrays.joinToString(cfg.lutBuiltins, ", ", null, null, null, 62);
                            Checks.throwError("E_LUT", "lut.name " + wrapped + " is not a built-in LUT (" + builtinList + ")");
                            throw null;
                        }
                        lutName = (String) builtinName;
                    } else {
                        lutName = "";
                    }
                    ArrayList layers = new ArrayList<>();
                    // Layers are read for the layer version, the sticker version and every version
                    // where usesReshapeV4 holds, the model version included; for the base version
                    // the list stays empty.
                    if (intValue == layerConfig.formatVersion || (intValue == faceConfig.formatVersion || usesReshapeV4)) {
                        ArrayList blends = layerConfig.blends;
                        ArrayList layerTypes = layerConfig.layerTypes;
                        Object layersValue = manifest.opt("layers");
                        JSONArray layersArray;
                        // A missing or null layers key gives an empty array, so a layer-capable
                        // manifest may declare no layers at all.
                        if (layersValue != null && !Checks.areEqual(layersValue, JSONObject.NULL)) {
                            if (!(layersValue instanceof JSONArray)) {
                                Checks.throwError("E_LAYER", "layers must be an array");
                                throw null;
                            }
                            layersArray = (JSONArray) layersValue;
                        } else {
                            layersArray = new JSONArray();
                        }
                        // The count limit is checked on the declared array before any element is
                        // read.
                        if (layersArray.length() > layerConfig.maxLayers) {
                            Checks.throwError("E_LAYER",
                                    layersArray.length() + " layers, at most " + layerConfig.maxLayers + " allowed");
                            throw null;
                        }
                        HashSet usedFiles = new HashSet<>();
                        int layerCount = layersArray.length();
                        int layerIndex = 0;
                        while (layerIndex < layerCount) {
                            Object item = layersArray.opt(layerIndex);
                            JSONObject layerObject;
                            if (item instanceof JSONObject) {
                                layerObject = (JSONObject) item;
                            } else {
                                layerObject = null;
                            }
                            if (layerObject == null) {
                                Checks.throwError("E_LAYER", "layers[" + layerIndex + "] must be an object");
                                throw null;
                            }
                            // type defaults to "texture" when absent or null, but that default
                            // still has to be listed in layerTypes.
                            Object typeValue = layerObject.opt("type");
                            String type;
                            if (typeValue != null && !Checks.areEqual(typeValue, JSONObject.NULL)) {
                                if (typeValue instanceof String) {
                                    type = (String) typeValue;
                                } else {
                                    type = null;
                                }
                                if (type == null) {
                                    Object wrapped = JSONObject.wrap(typeValue);
                                    String typeList = CollectionArrays.joinToString(layerTypes, ", ", null, null, null, 62);
                                    Checks.throwError("E_LAYER", "layers[" + layerIndex + "].type " + wrapped
                                            + " is not supported (" + typeList + ")");
                                    throw null;
                                }
                            } else {
                                type = "texture";
                            }
                            if (!layerTypes.contains(type)) {
                                Checks.throwError("E_LAYER",
                                        "layers[" + layerIndex + "].type \"" + type + "\" is not supported ("
                                        + CollectionArrays.joinToString(layerTypes, ", ", null, null, null, 62) + ")");
                                throw null;
                            }
                            // The file must be a configured layer entry name, used by only one
                            // layer, and present in the archive; the three checks give separate
                            // messages in that order.
                            Object fileValue = layerObject.opt("file");
                            if (!(fileValue instanceof String) || !layerConfig.layerEntries.contains(fileValue)) {
                                Checks.throwError("E_LAYER",
                                        "layers[" + layerIndex + "].file must be one of "
                                        + CollectionArrays.joinToString(layerConfig.layerEntries, ", ", null, null, null, 62));
                                throw null;
                            }
                            if (!usedFiles.add(fileValue)) {
                                Checks.throwError("E_LAYER",
                                        "layers[" + layerIndex + "].file \"" + fileValue + "\" is used twice");
                                throw null;
                            }
                            if (!layerFiles.contains(fileValue)) {
                                Checks.throwError("E_LAYER",
                                        "layers[" + layerIndex + "].file \"" + fileValue + "\" is not in the file");
                                throw null;
                            }
                            // blend defaults to layerConfig.defaultBlend, and the value, given or
                            // default, must be in the blends list.
                            Object blendValue = layerObject.opt("blend");
                            String blend;
                            if (blendValue != null && !Checks.areEqual(blendValue, JSONObject.NULL)) {
                                if (blendValue instanceof String) {
                                    blend = (String) blendValue;
                                } else {
                                    blend = null;
                                }
                                if (blend == null) {
                                    Object wrapped = JSONObject.wrap(blendValue);
                                    String blendList = CollectionArrays.joinToString(blends, ", ", null, null, null, 62);
                                    Checks.throwError("E_LAYER", "layers[" + layerIndex + "].blend " + wrapped
                                            + " must be one of " + blendList);
                                    throw null;
                                }
                            } else {
                                blend = layerConfig.defaultBlend;
                            }
                            if (!blends.contains(blend)) {
                                Checks.throwError("E_LAYER",
                                        "layers[" + layerIndex + "].blend \"" + blend + "\" must be one of "
                                        + CollectionArrays.joinToString(blends, ", ", null, null, null, 62));
                                throw null;
                            }
                            // opacity starts at layerConfig.opacityDefault; a supplied number is
                            // clamped to [opacityMin, opacityMax] and warned about when moved.
                            // Example: with range 0..1, 1.3 becomes 1.0.
                            double opacity = layerConfig.opacityDefault;
                            if (layerObject.has("opacity")) {
                                double given = requireDouble(layerObject.opt("opacity"), "layers[" + layerIndex + "].opacity");
                                opacity = Math.min(layerConfig.opacityMax, Math.max(layerConfig.opacityMin, given));
                                if (opacity != given) {
                                    warnings.add("layers[" + layerIndex + "].opacity=" + given + " is outside ["
                                            + layerConfig.opacityMin + ", " + layerConfig.opacityMax
                                            + "] and was clamped to " + opacity);
                                }
                            }
                            layers.add(new LayerEntry(type, (String) fileValue, blend, opacity));
                            layerIndex++;
                        }
                    }
                    ArrayList stickers = new ArrayList<>();
                    // Stickers exist for the sticker version and every usesReshapeV4 version; the
                    // layer version alone has none.
                    if (intValue == faceConfig.formatVersion || usesReshapeV4) {
                        ArrayList anchors = faceConfig.anchors;
                        Object stickersValue = manifest.opt("stickers");
                        JSONArray stickersArray;
                        if (stickersValue != null && !Checks.areEqual(stickersValue, JSONObject.NULL)) {
                            if (!(stickersValue instanceof JSONArray)) {
                                Checks.throwError("E_STICKER", "stickers must be an array");
                                throw null;
                            }
                            stickersArray = (JSONArray) stickersValue;
                        } else {
                            stickersArray = new JSONArray();
                        }
                        // The sticker count limit is checked on the declared array before any
                        // element is read.
                        if (stickersArray.length() > faceConfig.maxStickers) {
                            Checks.throwError("E_STICKER",
                                    stickersArray.length() + " stickers, at most " + faceConfig.maxStickers + " allowed");
                            throw null;
                        }
                        HashSet usedFiles = new HashSet<>();
                        int stickerCount = stickersArray.length();
                        int stickerIndex = 0;
                        while (stickerIndex < stickerCount) {
                            Object item = stickersArray.opt(stickerIndex);
                            JSONObject stickerObject;
                            if (item instanceof JSONObject) {
                                stickerObject = (JSONObject) item;
                            } else {
                                stickerObject = null;
                            }
                            if (stickerObject == null) {
                                Checks.throwError("E_STICKER", "stickers[" + stickerIndex + "] must be an object");
                                throw null;
                            }
                            Object fileValue = stickerObject.opt("file");
                            // Same file rules as layers: a configured sticker entry name, used
                            // once, present in the archive.
                            if (!(fileValue instanceof String) || !faceConfig.stickerEntries.contains(fileValue)) {
                                Checks.throwError("E_STICKER",
                                        "stickers[" + stickerIndex + "].file must be one of "
                                        + CollectionArrays.joinToString(faceConfig.stickerEntries, ", ", null, null, null, 62));
                                throw null;
                            }
                            if (!usedFiles.add(fileValue)) {
                                Checks.throwError("E_STICKER",
                                        "stickers[" + stickerIndex + "].file \"" + fileValue + "\" is used twice");
                                throw null;
                            }
                            if (!stickerFiles.contains(fileValue)) {
                                Checks.throwError("E_STICKER",
                                        "stickers[" + stickerIndex + "].file \"" + fileValue + "\" is not in the file");
                                throw null;
                            }
                            // anchor defaults to "face"; the value "screen" switches the center
                            // and width ranges and defaults to the screen set further down.
                            Object anchorValue = stickerObject.opt("anchor");
                            String anchor;
                            if (anchorValue != null && !Checks.areEqual(anchorValue, JSONObject.NULL)) {
                                if (anchorValue instanceof String) {
                                    anchor = (String) anchorValue;
                                } else {
                                    anchor = null;
                                }
                                if (anchor == null) {
                                    Object wrapped = JSONObject.wrap(anchorValue);
                                    String anchorList = CollectionArrays.joinToString(anchors, ", ", null, null, null, 62);
                                    Checks.throwError("E_STICKER", "stickers[" + stickerIndex + "].anchor " + wrapped
                                            + " must be one of " + anchorList);
                                    throw null;
                                }
                            } else {
                                anchor = "face";
                            }
                            if (!anchors.contains(anchor)) {
                                Checks.throwError("E_STICKER",
                                        "stickers[" + stickerIndex + "].anchor \"" + anchor + "\" must be one of "
                                        + CollectionArrays.joinToString(anchors, ", ", null, null, null, 62));
                                throw null;
                            }
                            boolean onScreen = Checks.areEqual(anchor, "screen");
                            // Landmarks start as a copy of the configured default; if given they
                            // must be exactly three integers in 0..landmarkCount-1. Example: with
                            // landmarkCount 10, [0, 4, 9] passes, while 10, -1 or 2.5 fails at its
                            // index.
                            int[] defaultLandmarks = faceConfig.defaultLandmarks;
                            int[] landmarks = Arrays.copyOf(defaultLandmarks, defaultLandmarks.length);
                            Object landmarksValue = stickerObject.opt("landmarks");
                            if (landmarksValue != null && !Checks.areEqual(landmarksValue, JSONObject.NULL)) {
                                JSONArray landmarksArray;
                                if (!(landmarksValue instanceof JSONArray)
                                        || (landmarksArray = (JSONArray) landmarksValue).length() != 3) {
                                    Checks.throwError("E_STICKER", "stickers[" + stickerIndex
                                            + "].landmarks must be an array of 3 landmark indices");
                                    throw null;
                                }
                                landmarks = new int[3];
                                int landmarkIndex = 0;
                                while (landmarkIndex < 3) {
                                    Object landmarkValue = landmarksArray.opt(landmarkIndex);
                                    if (landmarkValue instanceof Number) {
                                        Number landmarkNumber = (Number) landmarkValue;
                                        // The floor comparison rejects fractions; the two negated
                                        // comparisons reject values below 0 and at or above
                                        // landmarkCount.
                                        if (landmarkNumber.doubleValue() == Math.floor(landmarkNumber.doubleValue())
                                                && !(landmarkNumber.doubleValue() < 0.0)
                                                && !(landmarkNumber.doubleValue() >= faceConfig.landmarkCount)) {
                                            landmarks[landmarkIndex] = landmarkNumber.intValue();
                                            landmarkIndex++;
                                            continue;
                                        }
                                    }
                                    Checks.throwError("E_STICKER",
                                            "stickers[" + stickerIndex + "].landmarks[" + landmarkIndex
                                            + "] must be an integer 0.." + (faceConfig.landmarkCount - 1));
                                    throw null;
                                }
                            }
                            // Both center axes share one range. Each supplied axis goes through
                            // requireDouble and then clampAndLog, so non-numbers are rejected
                            // while out-of-range numbers are only clamped.
                            double[] centerRange = onScreen ? faceConfig.screenCenterRange : faceConfig.faceCenterRange;
                            double[] centerDefault;
                            if (onScreen) {
                                centerDefault = faceConfig.screenCenterDefault;
                            } else {
                                centerDefault = faceConfig.faceCenterDefault;
                            }
                            double[] center = Arrays.copyOf(centerDefault, centerDefault.length);
                            Object centerValue = stickerObject.opt("center");
                            if (centerValue != null && !Checks.areEqual(centerValue, JSONObject.NULL)) {
                                JSONArray centerArray;
                                if (!(centerValue instanceof JSONArray)
                                        || (centerArray = (JSONArray) centerValue).length() != 2) {
                                    Checks.throwError("E_STICKER",
                                            "stickers[" + stickerIndex + "].center must be an array of 2 numbers");
                                    throw null;
                                }
                                center = new double[2];
                                for (int axis = 0; axis < 2; axis++) {
                                    center[axis] = clampAndLog(warnings,
                                            requireDouble(centerArray.opt(axis),
                                                    "stickers[" + stickerIndex + "].center[" + axis + "]"),
                                            centerRange, "stickers[" + stickerIndex + "].center[" + axis + "]");
                                }
                            }
                            // width, rotation and opacity each start from their configured default
                            // and are clamped only when the key is present.
                            double width = onScreen ? faceConfig.screenWidthDefault : faceConfig.faceWidthDefault;
                            if (stickerObject.has("width")) {
                                width = clampAndLog(warnings,
                                        requireDouble(stickerObject.opt("width"), "stickers[" + stickerIndex + "].width"),
                                        onScreen ? faceConfig.screenWidthRange : faceConfig.faceWidthRange,
                                        Texts.join("stickers[", stickerIndex, "].width"));
                            }
                            double rotation = faceConfig.rotationDefault;
                            if (stickerObject.has("rotation")) {
                                rotation = clampAndLog(warnings,
                                        requireDouble(stickerObject.opt("rotation"), "stickers[" + stickerIndex + "].rotation"),
                                        faceConfig.rotationRange, Texts.join("stickers[", stickerIndex, "].rotation"));
                            }
                            double stickerOpacity = faceConfig.opacityDefault;
                            if (stickerObject.has("opacity")) {
                                stickerOpacity = clampAndLog(warnings,
                                        requireDouble(stickerObject.opt("opacity"), "stickers[" + stickerIndex + "].opacity"),
                                        faceConfig.opacityRange, Texts.join("stickers[", stickerIndex, "].opacity"));
                            }
                            // text is only checked to be an object when given; its contents are
                            // neither read nor stored.
                            Object textValue = stickerObject.opt("text");
                            if (textValue != null && !Checks.areEqual(textValue, JSONObject.NULL)
                                    && !(textValue instanceof JSONObject)) {
                                Checks.throwError("E_STICKER", "stickers[" + stickerIndex + "].text must be an object");
                                throw null;
                            }
                            stickers.add(new StickerEntry((String) fileValue, anchor, landmarks, center, width, rotation,
                                    stickerOpacity));
                            stickerIndex++;
                        }
                    }
                    // The occluder settings start from the model config defaults; versions without
                    // models keep them and get a null models list.
                    boolean occluderEnabled = cfg.getModelConfig().occluderEnabledDefault;
                    double occluderHeadScale = cfg.getModelConfig().headScaleDefault;
                    ArrayList models;
                    if (hasModels) {
                        ModelConfig modelConfig = cfg.getModelConfig();
                        Object modelsValue = manifest.opt("models");
                        JSONArray modelsArray;
                        if (modelsValue != null && !Checks.areEqual(modelsValue, JSONObject.NULL)) {
                            if (!(modelsValue instanceof JSONArray)) {
                                Checks.throwError("E_MODEL", "models must be an array");
                                throw null;
                            }
                            modelsArray = (JSONArray) modelsValue;
                        } else {
                            modelsArray = new JSONArray();
                        }
                        // At most maxModels declarations are allowed, and each file must be a
                        // configured model name, used once and present in the archive, as for
                        // layers and stickers.
                        if (modelsArray.length() > modelConfig.maxModels) {
                            Checks.throwError("E_MODEL",
                                    modelsArray.length() + " models, at most " + modelConfig.maxModels + " allowed");
                            throw null;
                        }
                        HashSet usedFiles = new HashSet<>();
                        models = new ArrayList<>();
                        int modelCount = modelsArray.length();
                        int modelIndex = 0;
                        while (modelIndex < modelCount) {
                            Object item = modelsArray.opt(modelIndex);
                            JSONObject modelObject;
                            if (item instanceof JSONObject) {
                                modelObject = (JSONObject) item;
                            } else {
                                modelObject = null;
                            }
                            if (modelObject == null) {
                                Checks.throwError("E_MODEL", "models[" + modelIndex + "] must be an object");
                                throw null;
                            }
                            Object fileValue = modelObject.opt("file");
                            if (!(fileValue instanceof String) || !modelConfig.modelEntries.contains(fileValue)) {
                                Checks.throwError("E_MODEL",
                                        "models[" + modelIndex + "].file must be one of "
                                        + CollectionArrays.joinToString(modelConfig.modelEntries, ", ", null, null, null, 62));
                                throw null;
                            }
                            if (!usedFiles.add(fileValue)) {
                                Checks.throwError("E_MODEL",
                                        "models[" + modelIndex + "].file \"" + fileValue + "\" is used twice");
                                throw null;
                            }
                            if (!modelFiles.contains(fileValue)) {
                                Checks.throwError("E_MODEL",
                                        "models[" + modelIndex + "].file \"" + fileValue + "\" is not in the file");
                                throw null;
                            }
                            Object anchorValue = modelObject.opt("anchor");
                            ArrayList anchorChoices = modelConfig.anchors;
                            // A missing anchor falls back to the first configured model anchor, so
                            // parseConfig's anchors list must hold at least one name.
                            String anchor = parseChoice(anchorValue, anchorChoices, (String) anchorChoices.get(0),
                                    Texts.join("models[", modelIndex, "].anchor"));
                            // offset and rotation are three-number vectors clamped per component,
                            // with E_MODEL errors coming from parseVec3.
                            double[] offset = parseVec3(warnings, modelObject.opt("offset"), modelConfig.offsetRange,
                                    modelConfig.offsetDefault, Texts.join("models[", modelIndex, "].offset"));
                            double[] rotation = parseVec3(warnings, modelObject.opt("rotation"), modelConfig.rotationRange,
                                    modelConfig.rotationDefault, Texts.join("models[", modelIndex, "].rotation"));
                            // scale is clamped to scaleRange; a present non-number or non-finite
                            // value is rejected by requireFiniteNumber.
                            double scale = modelConfig.scaleDefault;
                            Object scaleValue = modelObject.opt("scale");
                            if (scaleValue != null && !Checks.areEqual(scaleValue, JSONObject.NULL)) {
                                scale = clampWithLog(warnings,
                                        requireFiniteNumber(scaleValue, "models[" + modelIndex + "].scale"),
                                        modelConfig.scaleRange, Texts.join("models[", modelIndex, "].scale"));
                            }
                            // A missing trigger is read as an empty object, so event and action
                            // both fall back to their configured defaults.
                            Object triggerValue = modelObject.opt("trigger");
                            JSONObject trigger;
                            if (triggerValue != null && !Checks.areEqual(triggerValue, JSONObject.NULL)) {
                                if (!(triggerValue instanceof JSONObject)) {
                                    Checks.throwError("E_MODEL", "models[" + modelIndex + "].trigger must be an object");
                                    throw null;
                                }
                                trigger = (JSONObject) triggerValue;
                            } else {
                                trigger = new JSONObject();
                            }
                            String event = parseChoice(trigger.opt("event"), modelConfig.events, modelConfig.defaultEvent,
                                    Texts.join("models[", modelIndex, "].trigger.event"));
                            String action = parseChoice(trigger.opt("action"), modelConfig.actions,
                                    modelConfig.defaultAction, Texts.join("models[", modelIndex, "].trigger.action"));
                            // No animation, or null, gives clip null and loop true. An animation
                            // object gives clip as its string cut to animationClipMaxChars, or an
                            // empty string when clip is absent, and loop from a boolean,
                            // defaulting to true.
                            Object animationValue = modelObject.opt("animation");
                            boolean loop;
                            String clip;
                            if (animationValue != null) {
                                Object nullValue = JSONObject.NULL;
                                if (!Checks.areEqual(animationValue, nullValue)) {
                                    if (!(animationValue instanceof JSONObject)) {
                                        Checks.throwError("E_MODEL", "models[" + modelIndex + "].animation must be an object");
                                        throw null;
                                    }
                                    JSONObject animation = (JSONObject) animationValue;
                                    Object clipValue = animation.opt("clip");
                                    Object loopValue = animation.opt("loop");
                                    if (clipValue != null && !Checks.areEqual(clipValue, nullValue)
                                            && !(clipValue instanceof String)) {
                                        Checks.throwError("E_MODEL",
                                                "models[" + modelIndex + "].animation.clip must be a string");
                                        throw null;
                                    }
                                    if (loopValue != null && !Checks.areEqual(loopValue, nullValue)
                                            && !(loopValue instanceof Boolean)) {
                                        Checks.throwError("E_MODEL",
                                                "models[" + modelIndex + "].animation.loop must be true or false");
                                        throw null;
                                    }
                                    String clipText;
                                    if (clipValue instanceof String) {
                                        clipText = (String) clipValue;
                                    } else {
                                        clipText = null;
                                    }
                                    if (clipText == null) {
                                        clipText = "";
                                    }
                                    clip = StringOps.take(modelConfig.animationClipMaxChars, clipText);
                                    Boolean loopFlag;
                                    if (loopValue instanceof Boolean) {
                                        loopFlag = (Boolean) loopValue;
                                    } else {
                                        loopFlag = null;
                                    }
                                    loop = loopFlag != null ? loopFlag.booleanValue() : true;
                                } else {
                                    clip = null;
                                    loop = true;
                                }
                            } else {
                                clip = null;
                                loop = true;
                            }
                            models.add(new ModelEntry((String) fileValue, anchor, offset, rotation, scale, event, action,
                                    clip, loop));
                            modelIndex++;
                        }
                        // occluder may be absent; enabled must be a boolean when present, and
                        // headScale is clamped to headScaleRange.
                        Object occluderValue = manifest.opt("occluder");
                        JSONObject occluder;
                        if (occluderValue != null && !Checks.areEqual(occluderValue, JSONObject.NULL)) {
                            if (!(occluderValue instanceof JSONObject)) {
                                Checks.throwError("E_MODEL", "occluder must be an object");
                                throw null;
                            }
                            occluder = (JSONObject) occluderValue;
                        } else {
                            occluder = new JSONObject();
                        }
                        Object enabledValue = occluder.opt("enabled");
                        if (enabledValue != null && !Checks.areEqual(enabledValue, JSONObject.NULL)
                                && !(enabledValue instanceof Boolean)) {
                            Checks.throwError("E_MODEL", "occluder.enabled must be true or false");
                            throw null;
                        }
                        Object headScaleValue = occluder.opt("headScale");
                        if (headScaleValue != null && !Checks.areEqual(headScaleValue, JSONObject.NULL)) {
                            occluderHeadScale = clampWithLog(warnings,
                                    requireFiniteNumber(headScaleValue, "occluder.headScale"),
                                    modelConfig.headScaleRange, "occluder.headScale");
                        }
                        Boolean enabledFlag;
                        if (enabledValue instanceof Boolean) {
                            enabledFlag = (Boolean) enabledValue;
                        } else {
                            enabledFlag = null;
                        }
                        // Only an explicit boolean overrides the configured enabled default.
                        occluderEnabled = enabledFlag != null ? enabledFlag.booleanValue()
                                : modelConfig.occluderEnabledDefault;
                    } else {
                        models = null;
                    }
                    // intValue is stored as the file's formatVersion; models is null for non-model
                    // versions, which parseGfx tests before loading any model.
                    return new FilterDefinition(id, name, tone, reshape, region, regionColors, lutSource, lutName,
                            warnings, intValue, layers, stickers, models, occluderEnabled, occluderHeadScale);
                }
            }
            // Reached when formatVersion is absent, not a number, non-finite or fractional.
            Checks.throwError("E_VERSION", "formatVersion must be an integer");
            throw null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns fallback for a missing or JSON-null value; otherwise the value must be a string
     * listed in allowed, and anything else is rejected with E_MODEL whatever section the label
     * names. Example: with allowed [a, b] and fallback b, an absent key gives b, "a" gives a, and
     * 3 or "c" is rejected.
     */
    public static final String parseChoice(Object value, ArrayList allowed, String fallback, String label) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String) || !allowed.contains(value)) {
                Object wrapped = JSONObject.wrap(value);
                String allowedList = CollectionArrays.joinToString(allowed, ", ", null, null, null, 62);
                Checks.throwError("E_MODEL", label + " " + wrapped + " must be one of " + allowedList);
                throw null;
            }
            return (String) value;
        }
        return fallback;
    }

    /**
     * Returns null for a missing or JSON-null key, rejects any non-string with E_VALUE, and
     * otherwise returns the string shortened by StringOps.take to maxChars.
     */
    public static final String optString(JSONObject object, String key, int maxChars) {
        Object value = object.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String)) {
                Checks.throwError("E_VALUE", key.concat(" must be a string"));
                throw null;
            }
            return StringOps.take(maxChars, (String) value);
        }
        return null;
    }

    /**
     * Formats with only the first count arguments. Arrays.copyOf pads with nulls when count
     * exceeds args.length and throws NegativeArraySizeException for a negative count;
     * String.format rejects a format that needs more arguments than it gets.
     */
    public static String formatArgs(Object[] args, int count, String format) {
        return String.format(format, Arrays.copyOf(args, count));
    }

    /**
     * Reads each element as an object with name, min, max and default; any absent or mistyped
     * field throws JSONException, which parseConfig passes on. The list keeps the JSON order, and
     * parseParamMap later returns its values in that same order.
     */
    public static final ArrayList parseRangeList(
        JSONArray arr
    ) throws JSONException {
        int length = arr.length();
        ArrayList result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            JSONObject object = arr.getJSONObject(i);
            result.add(new ParamRange(Objects.requireNonNull(object.getString("name")),
                    object.getDouble("min"),
                    object.getDouble("max"),
                    object.getDouble("default")));
        }
        return result;
    }
    
    /**
     * Produces one value per configured parameter, in the order of defaults: the default when the
     * key is absent, otherwise the supplied number clamped to [min, max]. Supplied keys that match
     * no parameter add an "ignored" warning; in the region section the region colour names are not
     * counted as unknown because parseManifest reads them separately. A non-object section is
     * rejected by optObject and a non-number value by requireDouble.
     */
    public static final LinkedHashMap parseParamMap(
        Config cfg, ArrayList warnings, JSONObject manifest, String section, ArrayList defaults
    ) {
        JSONObject supplied = optObject(manifest, section);
        ArrayList knownNames = new ArrayList<>(SizeHints.sizeOf(defaults));
        int defaultCount = defaults.size();
        int index = 0;
        int nameIndex = 0;
        while (nameIndex < defaultCount) {
            Object item = defaults.get(nameIndex);
            nameIndex++;
            knownNames.add(((ParamRange) item).name);
        }
        Set knownDefaults = CollectionArrays.toSet(knownNames);
        ArrayList regionColors = cfg.regionColors;
        ArrayList regionNames = new ArrayList<>(SizeHints.sizeOf(regionColors));
        int regionCount = regionColors.size();
        int regionIndex = 0;
        while (regionIndex < regionCount) {
            Object item = regionColors.get(regionIndex);
            regionIndex++;
            regionNames.add(((ParamDef) item).name);
        }
        Set knownRegionSet = CollectionArrays.toSet(regionNames);
        // This first pass only produces warnings and runs before any value is read, so unknown-key
        // warnings precede clamp warnings in the list.
        Iterator<String> iterator = supplied.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!knownDefaults.contains(key) && (!section.equals("region") || !knownRegionSet.contains(key))) {
                warnings.add(section + "." + key + " is not a known parameter and was ignored");
            }
        }
        LinkedHashMap values = new LinkedHashMap<>();
        // Example: a parameter x with range [-1, 1] in the tone section and a supplied 1.5 gives
        // 1.0 plus the warning "tone.x=1.5 is outside [-1.0, 1.0] and was clamped to 1.0"; without
        // the key it gives the parameter's default with no warning.
        while (index < defaultCount) {
            Object item = defaults.get(index);
            index++;
            ParamRange pr = (ParamRange) item;
            String name = pr.name;
            double min = pr.min;
            double max = pr.max;
            if (!supplied.has(name)) {
                values.put(name, pr.defaultValue);
                continue;
            }
            double given = requireDouble(supplied.opt(name), section + "." + name);
            double clamped = Math.min(max, Math.max(min, given));
            if (clamped != given) {
                warnings.add(section + "." + name + "=" + given + " is outside [" + min + ", " + max + "] and was clamped to " + clamped);
            }
            values.put(name, clamped);
        }
        return values;
    }

    /**
     * Reads just enough of a PNG to return bit depth, colour type, interlace method, width and
     * height, without decoding pixels. Input under 33 bytes, or with a signature unlike
     * PNG_SIGNATURE, throws PngException "not a PNG" with the caller's code; a good signature
     * whose first chunk is not a 13-byte IHDR gives "PNG does not start with IHDR".
     */
    public static PngHeader parsePngHeader(String code, byte[] bytes) {
        try {
            signatureCheck: {
                // 33 bytes covers the 8-byte signature, the first chunk's length and type, its 13
                // data bytes and its CRC.
                if (bytes.length >= 33) {
                    Range range = Ranges.until(0, 8);
                    // The loop walks indexes 0 to 7; the first mismatch breaks out of the labelled
                    // block straight to the "not a PNG" throw.
                    if (!((Object) range instanceof Collection) || !((Collection) (Object) range).isEmpty()) {
                        Iterator iterator = range.iterator();
                        while (true) {
                            RangeIterator rangeIterator = (RangeIterator) iterator;
                            if (!rangeIterator.hasMore) {
                                break;
                            }
                            int signatureIndex = rangeIterator.nextInt();
                            if (bytes[signatureIndex] != PNG_SIGNATURE[signatureIndex]) {
                                break signatureCheck;
                            }
                        }
                    }
                    ByteBuffer data = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
                    // The length field at 8 must be 13, read big-endian as PNG stores it, before
                    // the type bytes at 12..15 are compared with IHDR.
                    if (data.getInt(8) == 13) {
                        Charset charset = StandardCharsets.ISO_8859_1;
                        if (new String(bytes, 12, 4, charset).equals("IHDR")) {
                            // Width at 16 and height at 20 are read as unsigned 32-bit values,
                            // then single bytes give bit depth at 24, colour type at 25 and
                            // interlace at 28.
                            long width = data.getInt(16) & 0xffffffffL;
                            long height = data.getInt(20) & 0xffffffffL;
                            int bitDepth = bytes[24] & 0xff;
                            int colourType = bytes[25] & 0xff;
                            int interlace = bytes[28] & 0xff;
                            return new PngHeader(bitDepth, colourType, interlace, width, height);
                        }
                    }
                    throw new PngException(code, "PNG does not start with IHDR");
                }
            }
            throw new PngException(code, "not a PNG");
        } catch (Throwable undeclared) {
            // Rethrown through sneakyThrow, so the PngException reaches the caller unchanged even
            // though this method declares nothing.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds the Config that drives parseGfx and parseManifest from one JSON document. Every value
     * is read with a throwing getter, so any absent key or wrong type ends the parse with
     * JSONException. It reads, in order, the region colours, the v2 layer settings, the v3 sticker
     * settings, the v4 reshape overrides, the v5 and v6 tone overrides and the v7 model settings,
     * then the top-level format, container and LUT limits and the base parameter groups.
     */
    public static Config parseConfig(
        String jsonConfig
    ) throws JSONException {
        JSONObject root = new JSONObject(jsonConfig);
        JSONObject container = root.getJSONObject("container");
        JSONObject lut = root.getJSONObject("lut");
        JSONObject groups = root.getJSONObject("groups");
        
        // Each region colour keeps its default array at whatever length the JSON gives;
        // parseManifest copies that array as the colour when a manifest omits it.
        JSONArray paramsArray = groups.getJSONArray("regionColors");
        int count = paramsArray.length();
        ArrayList params = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            JSONObject param = paramsArray.getJSONObject(i);
            JSONArray defaultArray = param.getJSONArray("default");
            String paramName = param.getString("name");
            double paramMin = param.getDouble("min");
            double paramMax = param.getDouble("max");
            int defaultCount = defaultArray.length();
            double[] defaultValues = new double[defaultCount];
            for (int j = 0; j < defaultCount; j++) {
                defaultValues[j] = defaultArray.getDouble(j);
            }
            params.add(new ParamDef(paramName, paramMin, paramMax, defaultValues));
        }
        
        // v2 holds the layer format: its version number, entry and byte limits, allowed layer
        // entry names, square sizes, types, blends and the opacity range.
        JSONObject jsonv2 = root.getJSONObject("v2");
        JSONObject opacity = jsonv2.getJSONObject("opacity");
        int v2FormatVersion = jsonv2.getInt("formatVersion");
        int v2MaxEntries = jsonv2.getInt("maxEntries");
        int v2MaxFileBytes = jsonv2.getInt("maxFileBytes");
        JSONArray layerEntriesArray = jsonv2.getJSONArray("layerEntries");
        ArrayList layerEntries = parseStringList(layerEntriesArray);
        int v2MaxLayerBytes = jsonv2.getInt("maxLayerBytes");
        int v2MaxLayers = jsonv2.getInt("maxLayers");
        JSONArray layerSizesArray = jsonv2.getJSONArray("layerSizes");
        int sizeCount = layerSizesArray.length();
        ArrayList layerSizes = new ArrayList<>(sizeCount);
        for (int sizeIndex = 0; sizeIndex < sizeCount; sizeIndex++) {
            // Sizes are boxed as Integer so parseGfx can test membership with the cast side of a
            // layer image.
            layerSizes.add(Integer.valueOf(layerSizesArray.getInt(sizeIndex)));
        }
        JSONArray layerTypesArray = jsonv2.getJSONArray("layerTypes");
        ArrayList layerTypes = parseStringList(layerTypesArray);
        JSONArray blendsArray = jsonv2.getJSONArray("blends");
        ArrayList blends = parseStringList(blendsArray);
        String defaultBlend = jsonv2.getString("defaultBlend");
        double opacityMin = opacity.getDouble("min");
        double opacityMax = opacity.getDouble("max");
        double opacityDefault = opacity.getDouble("default");
        LayerConfig layerConfig = new LayerConfig(
            v2FormatVersion, v2MaxEntries, v2MaxFileBytes, layerEntries, v2MaxLayerBytes, v2MaxLayers, layerSizes, layerTypes, blends, defaultBlend, opacityMin, opacityMax, opacityDefault
        );
        
        // v3 holds the sticker format, with separate face and screen ranges and defaults for
        // center and width.
        JSONObject jsonv3 = root.getJSONObject("v3");
        JSONObject face = jsonv3.getJSONObject("face");
        JSONObject screen = jsonv3.getJSONObject("screen");
        int v3FormatVersion = jsonv3.getInt("formatVersion");
        int v3MaxEntries = jsonv3.getInt("maxEntries");
        int v3MaxFileBytes = jsonv3.getInt("maxFileBytes");
        JSONArray stickerEntriesArray = jsonv3.getJSONArray("stickerEntries");
        ArrayList stickerEntries = parseStringList(stickerEntriesArray);
        int v3MaxStickerBytes = jsonv3.getInt("maxStickerBytes");
        int v3MaxStickers = jsonv3.getInt("maxStickers");
        int v3StickerMinSide = jsonv3.getInt("stickerMinSide");
        int v3StickerMaxSide = jsonv3.getInt("stickerMaxSide");
        JSONArray anchorsArray = jsonv3.getJSONArray("anchors");
        ArrayList anchors = parseStringList(anchorsArray);
        JSONArray defaultLandmarksArray = jsonv3.getJSONArray("defaultLandmarks");
        int landmarkLength = defaultLandmarksArray.length();
        int[] defaultLandmarks = new int[landmarkLength];
        for (int landmarkIndex = 0; landmarkIndex < landmarkLength; landmarkIndex++) {
            defaultLandmarks[landmarkIndex] = defaultLandmarksArray.getInt(landmarkIndex);
        }
        int landmarkCount = jsonv3.getInt("landmarkCount");
        JSONObject center = face.getJSONObject("center");
        // Every range array holds two values, [min, max], the form clampAndLog and clampWithLog
        // read.
        double[] faceCenterRange = {center.getDouble("min"), center.getDouble("max")};
        JSONObject width = face.getJSONObject("width");
        double[] faceWidthRange = {width.getDouble("min"), width.getDouble("max")};
        JSONObject screenCenter = screen.getJSONObject("center");
        double[] screenCenterRange = {screenCenter.getDouble("min"), screenCenter.getDouble("max")};
        JSONObject screenWidth = screen.getJSONObject("width");
        double[] screenWidthRange = {screenWidth.getDouble("min"), screenWidth.getDouble("max")};
        JSONArray faceDefaultCenterArray = face.getJSONObject("center").getJSONArray("default");
        double[] faceDefaultCenter = {faceDefaultCenterArray.getDouble(0), faceDefaultCenterArray.getDouble(1)};
        double faceDefaultWidth = face.getJSONObject("width").getDouble("default");
        JSONArray screenDefaultCenterArray = screen.getJSONObject("center").getJSONArray("default");
        double[] screenDefaultCenter = {screenDefaultCenterArray.getDouble(0), screenDefaultCenterArray.getDouble(1)};
        double screenDefaultWidth = screen.getJSONObject("width").getDouble("default");
        JSONObject rotation = jsonv3.getJSONObject("rotation");
        double[] rotationRange = {rotation.getDouble("min"), rotation.getDouble("max")};
        double rotationDefault = jsonv3.getJSONObject("rotation").getDouble("default");
        JSONObject opacity1 = jsonv3.getJSONObject("opacity");
        double[] opacity1Range = {opacity1.getDouble("min"), opacity1.getDouble("max")};
        double opacity1Default = jsonv3.getJSONObject("opacity").getDouble("default");
        // The value is not kept; the call still makes an absent or non-integer textMaxChars fail
        // the whole parse.
        jsonv3.getInt("textMaxChars");
        FaceConfig faceConfig = new FaceConfig(
            v3FormatVersion, v3MaxEntries, v3MaxFileBytes, stickerEntries, v3MaxStickerBytes, v3MaxStickers, v3StickerMinSide, v3StickerMaxSide, anchors, defaultLandmarks, landmarkCount, faceCenterRange, faceWidthRange, screenCenterRange, screenWidthRange, faceDefaultCenter, faceDefaultWidth, screenDefaultCenter, screenDefaultWidth, rotationRange, rotationDefault, opacity1Range, opacity1Default
        );
        
        JSONObject jsonv4 = root.getJSONObject("v4");
        JSONObject reshape = jsonv4.getJSONObject("reshape");
        JSONArray groupsReshapeArray = groups.getJSONArray("reshape");
        // A parameter named in v4.reshape takes that object's min and max, while its name and
        // default stay those from groups.reshape; parameters not named there keep their base
        // range.
        ArrayList groupsReshape = parseRangeList(groupsReshapeArray);
        int count2 = SizeHints.sizeOf(groupsReshape);
        ArrayList modifiedRanges = new ArrayList<>(count2);
        int reshapeCount = groupsReshape.size();
        for (int reshapeIndex = 0; reshapeIndex < reshapeCount; reshapeIndex++) {
            ParamRange baseRange = (ParamRange) groupsReshape.get(reshapeIndex);
            JSONObject override = reshape.optJSONObject(baseRange.name);
            if (override != null) {
                String newName = baseRange.name;
                double newMin = override.getDouble("min");
                double newMax = override.getDouble("max");
                double newDefault = baseRange.defaultValue;
                baseRange = new ParamRange(newName, newMin, newMax, newDefault);
            }
            modifiedRanges.add(baseRange);
        }
        
        JSONObject jsonv5 = root.getJSONObject("v5");
        JSONObject tone = jsonv5.getJSONObject("tone");
        JSONArray groupsToneArray = groups.getJSONArray("tone");
        // v5.tone overrides min and max of the base groups.tone ranges in the same way, keeping
        // each default.
        ArrayList groupsTone = parseRangeList(groupsToneArray);
        int count3 = SizeHints.sizeOf(groupsTone);
        ArrayList modifiedTones = new ArrayList<>(count3);
        int toneCount = groupsTone.size();
        for (int toneIndex = 0; toneIndex < toneCount; toneIndex++) {
            ParamRange toneBase = (ParamRange) groupsTone.get(toneIndex);
            JSONObject override = tone.optJSONObject(toneBase.name);
            if (override != null) {
                String newName = toneBase.name;
                double newMin = override.getDouble("min");
                double newMax = override.getDouble("max");
                double newDefault = toneBase.defaultValue;
                toneBase = new ParamRange(newName, newMin, newMax, newDefault);
            }
            modifiedTones.add(toneBase);
        }
        
        JSONObject jsonv6 = root.getJSONObject("v6");
        JSONObject toneOverride = jsonv6.getJSONObject("tone");
        int count4 = SizeHints.sizeOf(modifiedTones);
        ArrayList finalTones = new ArrayList<>(count4);
        int modifiedCount = modifiedTones.size();
        // v6.tone then overrides the v5 result, not the base list. Example: a base range -1..1
        // that v5 sets to -2..2 and v6 does not name stays -2..2 for both versions, with the base
        // default.
        for (int finalIndex = 0; finalIndex < modifiedCount; finalIndex++) {
            ParamRange finalBase = (ParamRange) modifiedTones.get(finalIndex);
            JSONObject finalOverride = toneOverride.optJSONObject(finalBase.name);
            if (finalOverride != null) {
                String newName = finalBase.name;
                double newMin = finalOverride.getDouble("min");
                double newMax = finalOverride.getDouble("max");
                double newDefault = finalBase.defaultValue;
                finalBase = new ParamRange(newName, newMin, newMax, newDefault);
            }
            finalTones.add(finalBase);
        }
        
        // v7 holds the model format: limits, anchors, vector ranges and defaults, trigger choices,
        // animation clip length and occluder defaults.
        JSONObject jsonv7 = root.getJSONObject("v7");
        JSONObject occluder = jsonv7.getJSONObject("occluder");
        int modelFormatVersion = jsonv7.getInt("formatVersion");
        int modelMaxEntries = jsonv7.getInt("maxEntries");
        int modelMaxFileBytes = jsonv7.getInt("maxFileBytes");
        JSONArray modelEntriesArray = jsonv7.getJSONArray("modelEntries");
        ArrayList modelEntries = parseStringList(modelEntriesArray);
        int modelMaxModelBytes = jsonv7.getInt("maxModelBytes");
        int modelMaxModels = jsonv7.getInt("maxModels");
        JSONArray modelAnchorsArray = jsonv7.getJSONArray("anchors");
        ArrayList modelAnchors = parseStringList(modelAnchorsArray);
        JSONObject offsetRange = jsonv7.getJSONObject("offset");
        // offset, rotation and scale are each read as a [min, max] pair plus defaults; the vector
        // defaults take whatever length the JSON array has, while parseVec3 always produces three
        // values when a manifest supplies the key.
        double[] offsetRangeArray = new double[] { offsetRange.getDouble("min"), offsetRange.getDouble("max") };
        JSONArray offsetDefaults = jsonv7.getJSONObject("offset").getJSONArray("default");
        int offsetDefaultsLen = offsetDefaults.length();
        double[] offsetDefaultArrayResult = new double[offsetDefaultsLen];
        for (int offsetDIndex = 0; offsetDIndex < offsetDefaultsLen; offsetDIndex++) {
            offsetDefaultArrayResult[offsetDIndex] = offsetDefaults.getDouble(offsetDIndex);
        }
        JSONObject rotationRangeObj = jsonv7.getJSONObject("rotation");
        double[] rotationRangeArray = new double[] { rotationRangeObj.getDouble("min"), rotationRangeObj.getDouble("max") };
        JSONArray rotationDefaultArr = jsonv7.getJSONObject("rotation").getJSONArray("default");
        int rotDefaultsLen = rotationDefaultArr.length();
        double[] rotationDefaultArrayResult = new double[rotDefaultsLen];
        for (int rotDIndex = 0; rotDIndex < rotDefaultsLen; rotDIndex++) {
            rotationDefaultArrayResult[rotDIndex] = rotationDefaultArr.getDouble(rotDIndex);
        }
        JSONObject scaleRange = jsonv7.getJSONObject("scale");
        double[] scaleRangeArray = new double[] { scaleRange.getDouble("min"), scaleRange.getDouble("max") };
        double scaleDefaultValue = jsonv7.getJSONObject("scale").getDouble("default");
        JSONArray eventsArray = jsonv7.getJSONArray("events");
        ArrayList events = parseStringList(eventsArray);
        JSONArray actionsArray = jsonv7.getJSONArray("actions");
        ArrayList actions = parseStringList(actionsArray);
        // The default trigger event and action are read as given; parseChoice returns them without
        // checking the events and actions lists when a manifest omits them.
        String defaultEvent = jsonv7.getJSONObject("defaultTrigger").getString("event");
        String defaultAction = jsonv7.getJSONObject("defaultTrigger").getString("action");
        int animationClipMaxChars = jsonv7.getInt("animationClipMaxChars");
        boolean occluderEnabledDefault = occluder.getJSONObject("enabled").getBoolean("default");
        JSONObject headScaleRange = occluder.getJSONObject("headScale");
        double[] headScaleRangeArray = new double[] { headScaleRange.getDouble("min"), headScaleRange.getDouble("max") };
        double headScaleDefaultValue = occluder.getJSONObject("headScale").getDouble("default");
        // Every model anchor must have an anchorOffsets entry; only its first three numbers are
        // read, and fewer than three throws JSONException.
        JSONObject anchorOffsetsObj = jsonv7.getJSONObject("anchorOffsets");
        JSONArray anchorsList = jsonv7.getJSONArray("anchors");
        ArrayList anchorsStringList = parseStringList(anchorsList);
        int anchorOffsetsCapacity = OutputMapBuilder.capacityFor(
            SizeHints.sizeOf(anchorsStringList)
        );
        if (anchorOffsetsCapacity < 16) {
            anchorOffsetsCapacity = 16;
        }
        LinkedHashMap anchorOffsetsMap = new LinkedHashMap<>(anchorOffsetsCapacity);
        int anchorCount = anchorsStringList.size();
        for (int anchorIndex = 0; anchorIndex < anchorCount; anchorIndex++) {
            Object anchorName = anchorsStringList.get(anchorIndex);
            JSONArray offsets = anchorOffsetsObj.getJSONArray((String) anchorName);
            double[] offsetArray = new double[3];
            for (int offIndex = 0; offIndex < 3; offIndex++) {
                offsetArray[offIndex] = offsets.getDouble(offIndex);
            }
            anchorOffsetsMap.put(anchorName, offsetArray);
        }
        // Every key of anchorJawFollow is kept with its number, in the order keys() yields them,
        // whether or not it names an anchor.
        JSONObject anchorJawObj = jsonv7.getJSONObject("anchorJawFollow");
        Iterator<String> anchorJawKeys = anchorJawObj.keys();
        KeySequence jawKeySequence = KeyCollections.fromIterator(anchorJawKeys);
        LinkedHashMap anchorJawFollowMap = new LinkedHashMap<>();
        for (Iterator jawIterator = jawKeySequence.iterator(); jawIterator.hasNext();) {
            Object jawKey = jawIterator.next();
            anchorJawFollowMap.put(jawKey, anchorJawObj.getDouble((String) jawKey));
        }
        ModelConfig modelConfig = new ModelConfig(
            modelFormatVersion,
            modelMaxEntries,
            modelMaxFileBytes,
            modelEntries,
            modelMaxModelBytes,
            modelMaxModels,
            modelAnchors,
            offsetRangeArray,
            offsetDefaultArrayResult,
            rotationRangeArray,
            rotationDefaultArrayResult,
            scaleRangeArray,
            scaleDefaultValue,
            events,
            actions,
            defaultEvent,
            defaultAction,
            animationClipMaxChars,
            occluderEnabledDefault,
            headScaleRangeArray,
            headScaleDefaultValue,
            anchorOffsetsMap,
            anchorJawFollowMap
        );
        // Top-level and container values are read last; the base tone, reshape and region lists
        // are parsed from groups again here, separate from the overridden lists built above.
        String gfxFormat = root.getString("format");
        int gfxFormatVersion = root.getInt("formatVersion");
        JSONArray requiredEntriesArray = container.getJSONArray("requiredEntries");
        ArrayList requiredEntries = parseStringList(requiredEntriesArray);
        JSONArray optionalEntriesArray = container.getJSONArray("optionalEntries");
        ArrayList optionalEntries = parseStringList(optionalEntriesArray);
        int gfxMaxEntries = container.getInt("maxEntries");
        int gfxMaxFileBytes = container.getInt("maxFileBytes");
        int maxManifestBytes = container.getInt("maxManifestBytes");
        int maxLutBytes = container.getInt("maxLutBytes");
        int maxThumbBytes = container.getInt("maxThumbBytes");
        int lutSize = lut.getInt("size");
        JSONArray lutSourcesArray = lut.getJSONArray("sources");
        ArrayList lutSources = parseStringList(lutSourcesArray);
        JSONArray lutBuiltinsArray = lut.getJSONArray("builtins");
        ArrayList lutBuiltins = parseStringList(lutBuiltinsArray);
        JSONArray toneArray = groups.getJSONArray("tone");
        ArrayList toneRanges = parseRangeList(toneArray);
        JSONArray reshapeArray = groups.getJSONArray("reshape");
        ArrayList reshapeRanges = parseRangeList(reshapeArray);
        JSONArray regionArray = groups.getJSONArray("region");
        ArrayList regionRanges = parseRangeList(regionArray);
        int v4FormatVersion = jsonv4.getInt("formatVersion");
        int v5FormatVersion = jsonv5.getInt("formatVersion");
        int v6FormatVersion = jsonv6.getInt("formatVersion");
        return new Config(
            gfxFormat, gfxFormatVersion, requiredEntries, optionalEntries, gfxMaxEntries, gfxMaxFileBytes,
            maxManifestBytes, maxLutBytes, maxThumbBytes, lutSize, lutSources, lutBuiltins, toneRanges,
            reshapeRanges, regionRanges, params, layerConfig, faceConfig, v4FormatVersion, modifiedRanges,
            v5FormatVersion, modifiedTones, v6FormatVersion, finalTones, modelConfig);
    }
    
    /**
     * A missing or JSON-null key yields a new empty object so callers can query it without null
     * checks; a present non-object value is rejected with E_VALUE naming the key.
     */
    public static final JSONObject optObject(
        JSONObject obj, String key
    ) {
        Object opt = obj.opt(key);
        if (opt == null || opt.equals(JSONObject.NULL)) {
            return new JSONObject();
        }
        if (opt instanceof JSONObject) {
            return (JSONObject) opt;
        }
        Checks.throwError("E_VALUE", key.concat(" must be an object"));
        throw null;
    }

    /**
     * Returns a copy of defaults when the value is missing or null, so callers may change the
     * result without touching the Config. A present value must be an array of exactly three finite
     * numbers; each is clamped to the same range and logged when moved. Example: range -1..1 and
     * [0.5, 2, -3] gives [0.5, 1.0, -1.0] with two warnings.
     */
    public static final double[] parseVec3(
        ArrayList warnings, Object raw, double[] range, double[] defaults, String loc
    ) {
        JSONArray arr;
        if (raw == null || raw.equals(JSONObject.NULL)) {
            return Arrays.copyOf(defaults, defaults.length);
        }
        if (!(raw instanceof JSONArray) || (arr = (JSONArray) raw).length() != 3) {
            Checks.throwError("E_MODEL", loc.concat(" must be an array of 3 numbers"));
            throw null;
        }
        double[] values = new double[3];
        int n = 0;
        while (n < 3) {
            double v = requireFiniteNumber(arr.opt(n), loc + "[" + n + "]");
            values[n] = clampWithLog(warnings, v, range, loc + "[" + n + "]");
            ++n;
        }
        return values;
    }

    /**
     * Attaches exception to thr as suppressed, doing nothing when both are the same object, which
     * Throwable.addSuppressed refuses. When JdkVersion.major is below 19 it calls the cached
     * reflective Method, and does nothing if that Method is null; for any other version, or an
     * unknown one, it calls addSuppressed directly. Anything thrown on the way is rethrown through
     * sneakyThrow.
     */
    public static void addSuppressedSafe(
        Throwable thr, Throwable exception
    ) {
        try {
            if (thr != exception) {
                Integer version = JdkVersion.major;
                if (version != null && version.intValue() < 19) {
                    Method method = ReflectiveSuppression.addSuppressedMethod;
                    if (method != null) {
                        method.invoke(thr, exception);
                        return;
                    }
                } else {
                    thr.addSuppressed(exception);
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Mirrors a bitmap for four orientation values and returns null or any other value's bitmap as
     * given. 2 and 7 mirror left to right, 4 and 5 top to bottom, each about the bitmap's centre;
     * no case rotates.
     */
    public static Bitmap rotateOrFlip(
        Bitmap bitmap, int orientation
    ) {
        if (bitmap == null) {
            return bitmap;
        }
        if (!((orientation == 2) || (orientation == 7) || (orientation == 4) || (orientation == 5))) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (orientation != 2) {
            if (orientation != 7) {
                if (orientation != 4) {
                    if (orientation != 5) {
                        return bitmap;
                    }
                    matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                } else {
                    matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                }
            } else {
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
            }
        } else {
            matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
        }
        // createBitmap may hand back the same instance; the source is recycled only when a new
        // bitmap came back, so callers must stop using the argument once the returned object
        // differs from it.
        Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (transformed != bitmap) {
            bitmap.recycle();
        }
        return transformed;
    }

    /**
     * Returns a finite number's double value; a non-number is rejected with E_VALUE and its JSON
     * form in the message, and NaN or infinity with "is not finite". It plays the same role as
     * requireFiniteNumber with a different code and wording.
     */
    public static double requireDouble(
        Object value, String location
    ) {
        if (!(value instanceof Number)) {
            Checks.throwError("E_VALUE", location + " must be a number, got " + JSONObject.wrap(value));
            throw null;
        }
        Number n2 = (Number) value;
        double value2 = n2.doubleValue();
        if (Double.isNaN(value2) || Double.isInfinite(value2)) {
            Checks.throwError("E_VALUE", location.concat(" is not finite"));
            throw null;
        }
        return value2;
    }

    /**
     * Same arithmetic and message as clampAndLog; parseVec3 and the model scale and occluder head
     * scale use this one. Example: range [0.5, 2] with 3 gives 2.0 and a warning, while 1.2 comes
     * back unchanged with none.
     */
    public static final double clampWithLog(
        ArrayList log, double v, double[] range, String label
    ) {
        double clamped = Math.min(range[1], Math.max(range[0], v));
        if (clamped == v) {
            return clamped;
        }
        log.add(label + "=" + v + " is outside [" + range[0] + ", " + range[1] + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * Same table as toKotlinSimpleName, returning the fully qualified Kotlin name instead.
     * Example: "java.util.Map$Entry" gives "kotlin.collections.Map.Entry", "int" gives
     * "kotlin.Int", and any unlisted name gives null. Each case again confirms with equals, and
     * the two Boolean cases break out to the final return.
     */
    public static String toKotlinQualifiedName(
        String name
    ) {
        int hashCode = name.hashCode();
        switch (hashCode) {
            case -2061550653:
                if (!name.equals("kotlin.jvm.internal.DoubleCompanionObject")) {
                    return null;
                }
                return "kotlin.Double.Companion";
            case -2056817302:
                if (!name.equals("java.lang.Integer")) {
                    return null;
                }
                return "kotlin.Int";
            case -2034166429:
                if (!name.equals("java.lang.Cloneable")) {
                    return null;
                }
                return "kotlin.Cloneable";
            case -1979556166:
                if (!name.equals("java.lang.annotation.Annotation")) {
                    return null;
                }
                return "kotlin.Annotation";
            case -1571515090:
                if (!name.equals("java.lang.Comparable")) {
                    return null;
                }
                return "kotlin.Comparable";
            case -1383349348:
                if (!name.equals("java.util.Map")) {
                    return null;
                }
                return "kotlin.collections.Map";
            case -1383343454:
                if (!name.equals("java.util.Set")) {
                    return null;
                }
                return "kotlin.collections.Set";
            case -1325958191:
                if (!name.equals("double")) {
                    return null;
                }
                return "kotlin.Double";
            case -1182275604:
                if (!name.equals("kotlin.jvm.internal.ByteCompanionObject")) {
                    return null;
                }
                return "kotlin.Byte.Companion";
            case -1062240117:
                if (!name.equals("java.lang.CharSequence")) {
                    return null;
                }
                return "kotlin.CharSequence";
            case -688322466:
                if (!name.equals("java.util.Collection")) {
                    return null;
                }
                return "kotlin.collections.Collection";
            case -527879800:
                if (!name.equals("java.lang.Float")) {
                    return null;
                }
                return "kotlin.Float";
            case -515992664:
                if (!name.equals("java.lang.Short")) {
                    return null;
                }
                return "kotlin.Short";
            case -246476834:
                if (!name.equals("kotlin.jvm.internal.CharCompanionObject")) {
                    return null;
                }
                return "kotlin.Char.Companion";
            case -207262728:
                if (!name.equals("kotlin.jvm.internal.LongCompanionObject")) {
                    return null;
                }
                return "kotlin.Long.Companion";
            case -165139126:
                if (!name.equals("java.util.Map$Entry")) {
                    return null;
                }
                return "kotlin.collections.Map.Entry";
            case 104431:
                if (!name.equals("int")) {
                    return null;
                }
                return "kotlin.Int";
            case 3039496:
                if (!name.equals("byte")) {
                    return null;
                }
                return "kotlin.Byte";
            case 3052374:
                if (!name.equals("char")) {
                    return null;
                }
                return "kotlin.Char";
            case 3327612:
                if (!name.equals("long")) {
                    return null;
                }
                return "kotlin.Long";
            case 64711720:
                if (!name.equals("boolean")) {
                    return null;
                }
                break;
            case 65821278:
                if (!name.equals("java.util.List")) {
                    return null;
                }
                return "kotlin.collections.List";
            case 77230534:
                if (!name.equals("kotlin.jvm.internal.ShortCompanionObject")) {
                    return null;
                }
                return "kotlin.Short.Companion";
            case 97526364:
                if (!name.equals("float")) {
                    return null;
                }
                return "kotlin.Float";
            case 109413500:
                if (!name.equals("short")) {
                    return null;
                }
                return "kotlin.Short";
            case 155276373:
                if (!name.equals("java.lang.Character")) {
                    return null;
                }
                return "kotlin.Char";
            case 226173651:
                if (!name.equals("kotlin.jvm.internal.EnumCompanionObject")) {
                    return null;
                }
                return "kotlin.Enum.Companion";
            case 344809556:
                if (!name.equals("java.lang.Boolean")) {
                    return null;
                }
                break;
            case 398507100:
                if (!name.equals("java.lang.Byte")) {
                    return null;
                }
                return "kotlin.Byte";
            case 398585941:
                if (!name.equals("java.lang.Enum")) {
                    return null;
                }
                return "kotlin.Enum";
            case 398795216:
                if (!name.equals("java.lang.Long")) {
                    return null;
                }
                return "kotlin.Long";
            case 482629606:
                if (!name.equals("kotlin.jvm.internal.FloatCompanionObject")) {
                    return null;
                }
                return "kotlin.Float.Companion";
            case 499831342:
                if (!name.equals("java.util.Iterator")) {
                    return null;
                }
                return "kotlin.collections.Iterator";
            case 577341676:
                if (!name.equals("java.util.ListIterator")) {
                    return null;
                }
                return "kotlin.collections.ListIterator";
            case 599019395:
                if (!name.equals("kotlin.jvm.internal.StringCompanionObject")) {
                    return null;
                }
                return "kotlin.String.Companion";
            case 761287205:
                if (!name.equals("java.lang.Double")) {
                    return null;
                }
                return "kotlin.Double";
            case 1052881309:
                if (!name.equals("java.lang.Number")) {
                    return null;
                }
                return "kotlin.Number";
            case 1063877011:
                if (!name.equals("java.lang.Object")) {
                    return null;
                }
                return "kotlin.Any";
            case 1195259493:
                if (!name.equals("java.lang.String")) {
                    return null;
                }
                return "kotlin.String";
            case 1275614662:
                if (!name.equals("java.lang.Iterable")) {
                    return null;
                }
                return "kotlin.collections.Iterable";
            case 1383693018:
                if (!name.equals("kotlin.jvm.internal.BooleanCompanionObject")) {
                    return null;
                }
                return "kotlin.Boolean.Companion";
            case 1630335596:
                if (!name.equals("java.lang.Throwable")) {
                    return null;
                }
                return "kotlin.Throwable";
            case 1877171123:
                if (!name.equals("kotlin.jvm.internal.IntCompanionObject")) {
                    return null;
                }
                return "kotlin.Int.Companion";
            default:
                switch (hashCode) {
                    case -1811142716:
                        if (!name.equals("kotlin.jvm.functions.Function10")) {
                            return null;
                        }
                        return "kotlin.Function10";
                    case -1811142715:
                        if (!name.equals("kotlin.jvm.functions.Function11")) {
                            return null;
                        }
                        return "kotlin.Function11";
                    case -1811142714:
                        if (!name.equals("kotlin.jvm.functions.Function12")) {
                            return null;
                        }
                        return "kotlin.Function12";
                    case -1811142713:
                        if (!name.equals("kotlin.jvm.functions.Function13")) {
                            return null;
                        }
                        return "kotlin.Function13";
                    case -1811142712:
                        if (!name.equals("kotlin.jvm.functions.Function14")) {
                            return null;
                        }
                        return "kotlin.Function14";
                    case -1811142711:
                        if (!name.equals("kotlin.jvm.functions.Function15")) {
                            return null;
                        }
                        return "kotlin.Function15";
                    case -1811142710:
                        if (!name.equals("kotlin.jvm.functions.Function16")) {
                            return null;
                        }
                        return "kotlin.Function16";
                    case -1811142709:
                        if (!name.equals("kotlin.jvm.functions.Function17")) {
                            return null;
                        }
                        return "kotlin.Function17";
                    case -1811142708:
                        if (!name.equals("kotlin.jvm.functions.Function18")) {
                            return null;
                        }
                        return "kotlin.Function18";
                    case -1811142707:
                        if (!name.equals("kotlin.jvm.functions.Function19")) {
                            return null;
                        }
                        return "kotlin.Function19";
                    default:
                        switch (hashCode) {
                            case -1811142685:
                                if (!name.equals("kotlin.jvm.functions.Function20")) {
                                    return null;
                                }
                                return "kotlin.Function20";
                            case -1811142684:
                                if (!name.equals("kotlin.jvm.functions.Function21")) {
                                    return null;
                                }
                                return "kotlin.Function21";
                            case -1811142683:
                                if (!name.equals("kotlin.jvm.functions.Function22")) {
                                    return null;
                                }
                                return "kotlin.Function22";
                            default:
                                switch (hashCode) {
                                    case 80123371:
                                        if (!name.equals("kotlin.jvm.functions.Function0")) {
                                            return null;
                                        }
                                        return "kotlin.Function0";
                                    case 80123372:
                                        if (!name.equals("kotlin.jvm.functions.Function1")) {
                                            return null;
                                        }
                                        return "kotlin.Function1";
                                    case 80123373:
                                        if (!name.equals("kotlin.jvm.functions.Function2")) {
                                            return null;
                                        }
                                        return "kotlin.Function2";
                                    case 80123374:
                                        if (!name.equals("kotlin.jvm.functions.Function3")) {
                                            return null;
                                        }
                                        return "kotlin.Function3";
                                    case 80123375:
                                        if (!name.equals("kotlin.jvm.functions.Function4")) {
                                            return null;
                                        }
                                        return "kotlin.Function4";
                                    case 80123376:
                                        if (!name.equals("kotlin.jvm.functions.Function5")) {
                                            return null;
                                        }
                                        return "kotlin.Function5";
                                    case 80123377:
                                        if (!name.equals("kotlin.jvm.functions.Function6")) {
                                            return null;
                                        }
                                        return "kotlin.Function6";
                                    case 80123378:
                                        if (!name.equals("kotlin.jvm.functions.Function7")) {
                                            return null;
                                        }
                                        return "kotlin.Function7";
                                    case 80123379:
                                        if (!name.equals("kotlin.jvm.functions.Function8")) {
                                            return null;
                                        }
                                        return "kotlin.Function8";
                                    case 80123380:
                                        if (!name.equals("kotlin.jvm.functions.Function9")) {
                                            return null;
                                        }
                                        return "kotlin.Function9";
                                    default:
                                        return null;
                                }
                        }
                }
        }
        // Reached only from the "boolean" and "java.lang.Boolean" cases.
        return "kotlin.Boolean";
    }

    /**
     * Copies the array's elements in order as strings; any element getString cannot supply ends
     * parseConfig with JSONException.
     */
    public static final ArrayList parseStringList(
        JSONArray arr
    ) throws JSONException {
        int length = arr.length();
        ArrayList result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            result.add(arr.getString(i));
        }
        return result;
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and returns the byte count as a long, so totals
     * above Integer.MAX_VALUE still count correctly. A read of 0 bytes writes nothing and the loop
     * goes on. Neither stream is closed or flushed here.
     */
    public static final long copyStream(
        InputStream stream, OutputStream stream2
    ) throws IOException {
        byte[] buffer = new byte[8192];
        int read = stream.read(buffer);
        long total = 0;
        while (read >= 0) {
            stream2.write(buffer, 0, read);
            total += read;
            read = stream.read(buffer);
        }
        return total;
    }
    
    /**
     * Walks a linked list of segments from startFrom and returns the first live segment whose id
     * is at least targetId, creating segments on the way when the list ends. Links are read and
     * set through SegmentBase.nextUpdater, and a new segment is linked only by compareAndSet from
     * null, so several threads can walk and extend the list at once. If a link holds closedToken
     * the walk stops and returns that token instead of a segment.
     */
    public static final Object findSegment(long targetId, SegmentSlots startFrom) {
        SharedPointerNode curr = startFrom;
        SegmentFactory factory = SegmentFactory.INSTANCE;
        while (true) {
            long id = curr.id;
            // A dead segment is passed over even when its id is high enough; the walk moves on
            // through its next link.
            if (id >= targetId && !curr.isDead()) {
                return curr;
            }
            AtomicReferenceFieldUpdater nextUpdater = SegmentBase.nextUpdater;
            Object obj = nextUpdater.get(curr);
            StateToken closedMarker = IoUtils.closedToken;
            if (obj == closedMarker) {
                return closedMarker;
            }
            SharedPointerNode next = (SharedPointerNode) obj;
            if (next != null) {
                curr = next;
                continue;
            }
            // The new segment, with the next id, is made before the race; if another thread links
            // its own first, this one is left unlinked and the other thread's segment is followed
            // instead.
            SharedPointerNode newSeg = (SharedPointerNode) factory.create(id + 1L, curr);
            // On a lost race the loop starts over from the same node.
            do {
                if (nextUpdater.compareAndSet(curr, null, newSeg)) {
                    // Once the new segment is linked, a dead current node is removed, and the walk
                    // continues from the new segment.
                    if (curr.isDead()) {
                        curr.remove();
                    }
                    curr = newSeg;
                    break;
                }
            } while (nextUpdater.get(curr) == null);
        }
    }
    
    /**
     * Builds the list of CameraX camera2 workarounds for one camera. Each quirk class is added
     * only when settings.isQuirkActive returns true for that class given a locally computed device
     * match built from Build fields, the camera's hardware level and its lens facing. The list
     * keeps the order of the checks below, is passed to QuirkList.attach and returned.
     */
    public static QuirkList buildCameraQuirks(CameraCharacteristicSource signature) {
        QuirkSettingsHolder holder = QuirkSettingsHolder.INSTANCE;
        QuirkSettings settings;
        try {
            // Reads the current state of the settings observable; a PendingState is replaced by a
            // CompletedState built with null, and any other state goes through Checks.wrapNullable
            // before get. ExecutionException or InterruptedException from get becomes an
            // AssertionError.
            Object settingsState = ((AtomicReference) holder.settingsObservable.state).get();
            boolean pending = settingsState instanceof PendingState;
            settings = (QuirkSettings) (pending ? new CompletedState(null, 1) : Checks.wrapNullable(settingsState)).get();
        } catch (ExecutionException | InterruptedException exc) {
            throw new AssertionError("Unexpected error in QuirkSettings StateObservable", exc);
        }
        ArrayList quirks = new ArrayList<>();
        CameraCharacteristics.Key<Integer> hardwareLevelKey = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL;
        // hardwareLevel may be null, so each level-based match tests for null before comparing
        // with 2; the level is read again before each such quirk.
        Integer hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        if (settings.isQuirkActive(AeFpsRangeLegacyQuirk.class, hardwareLevel != null && hardwareLevel.intValue() == 2)) {
            quirks.add(new AeFpsRangeLegacyQuirk(signature));
        }
        signature.get(hardwareLevelKey);
        if (settings.isQuirkActive(AspectRatioLegacyApi21Quirk.class, false)) {
            quirks.add(new AspectRatioLegacyApi21Quirk());
        }
        // Model and device lists are matched in lower case for some quirks and in upper case for
        // others; every case change uses Locale.US so the result does not depend on the phone's
        // language setting.
        if (settings.isQuirkActive(JpegHalCorruptImageQuirk.class, JpegHalCorruptImageQuirk.a.contains(Build.DEVICE.toLowerCase(Locale.US)))) {
            quirks.add(new JpegHalCorruptImageQuirk());
        }
        String model = Build.MODEL;
        // Matches that also depend on the camera combine a model test with the LENS_FACING value,
        // compared with 0 or 1 as each quirk requires.
        boolean jpegDownsizingQuirk = JpegCaptureDownsizingQuirk.a.contains(model.toLowerCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
        if (settings.isQuirkActive(JpegCaptureDownsizingQuirk.class, jpegDownsizingQuirk)) {
            quirks.add(new JpegCaptureDownsizingQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean camcorderResolutionQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(CamcorderProfileResolutionQuirk.class, camcorderResolutionQuirk)) {
            CamcorderProfileResolutionQuirk quirk = new CamcorderProfileResolutionQuirk();
            signature.getStreamConfigurationMap();
            quirks.add(quirk);
        }
        String hardware = Build.HARDWARE;
        boolean captureNoResponseQuirk = ("samsungexynos7420".equalsIgnoreCase(hardware) || "universal7420".equalsIgnoreCase(hardware))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 1;
        if (settings.isQuirkActive(CaptureNoResponseQuirk.class, captureNoResponseQuirk)) {
            quirks.add(new CaptureNoResponseQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean nullConfigQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(LegacyCameraOutputConfigNullPointerQuirk.class, nullConfigQuirk)) {
            quirks.add(new LegacyCameraOutputConfigNullPointerQuirk());
        }
        // The SDK test comes first, so on API 29 and above the hardware level is not read for this
        // quirk.
        boolean surfaceCleanupQuirk = Build.VERSION.SDK_INT < 29 && (hardwareLevel = (Integer) signature.get(hardwareLevelKey)) != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(LegacyCameraSurfaceCleanupQuirk.class, surfaceCleanupQuirk)) {
            quirks.add(new LegacyCameraSurfaceCleanupQuirk());
        }
        boolean washedOutImageQuirk = ImageCaptureWashedOutImageQuirk.a.contains(model.toUpperCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 1;
        if (settings.isQuirkActive(ImageCaptureWashedOutImageQuirk.class, washedOutImageQuirk)) {
            quirks.add(new ImageCaptureWashedOutImageQuirk());
        }
        boolean flashNoResponseQuirk = CameraNoResponseWhenEnablingFlashQuirk.a.contains(model.toUpperCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 1;
        if (settings.isQuirkActive(CameraNoResponseWhenEnablingFlashQuirk.class, flashNoResponseQuirk)) {
            quirks.add(new CameraNoResponseWhenEnablingFlashQuirk());
        }
        String brand = Build.BRAND;
        boolean stretchPreviewQuirk = "motorola".equalsIgnoreCase(brand) && "MotoG3".equalsIgnoreCase(model) ||
                "samsung".equalsIgnoreCase(brand) && "SM-G532F".equalsIgnoreCase(model) ||
                "samsung".equalsIgnoreCase(brand) && "SM-J700F".equalsIgnoreCase(model) ||
                "samsung".equalsIgnoreCase(brand) && "SM-A920F".equalsIgnoreCase(model) ||
                "samsung".equalsIgnoreCase(brand) && "SM-J415F".equalsIgnoreCase(model) ||
                "xiaomi".equalsIgnoreCase(brand) && "Mi A1".equalsIgnoreCase(model);
        if (settings.isQuirkActive(YuvImageOnePixelShiftQuirk.class, stretchPreviewQuirk)) {
            quirks.add(new YuvImageOnePixelShiftQuirk());
        }
        boolean deriveFlashQuirk = false;
        // FlashTooSlowQuirk matches model prefixes with startsWith, while
        // TorchFlashRequiredFor3aUpdateQuirk further down needs an exact equals; both stop at the
        // first matching list entry and take its lens-facing test as the result.
        Iterator flashModels = FlashTooSlowQuirk.a.iterator();
        while (flashModels.hasNext()) {
            String flashModel = (String) flashModels.next();
            if (!Build.MODEL.toUpperCase(Locale.US).startsWith(flashModel)) continue;
            deriveFlashQuirk = ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 1;
            break;
        }
        if (settings.isQuirkActive(FlashTooSlowQuirk.class, deriveFlashQuirk)) {
            quirks.add(new FlashTooSlowQuirk());
        }
        boolean needsFlipQuirk = Build.BRAND.equalsIgnoreCase("SAMSUNG") && Build.VERSION.SDK_INT < 33
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
        if (settings.isQuirkActive(AfRegionFlipHorizontallyQuirk.class, needsFlipQuirk)) {
            quirks.add(new AfRegionFlipHorizontallyQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean configurationQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(ConfigureSurfaceToSecondarySessionFailQuirk.class, configurationQuirk)) {
            quirks.add(new ConfigureSurfaceToSecondarySessionFailQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean orientationQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(PreviewOrientationIncorrectQuirk.class, orientationQuirk)) {
            quirks.add(new PreviewOrientationIncorrectQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean captureSessionStuckQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(CaptureSessionStuckQuirk.class, captureSessionStuckQuirk)) {
            quirks.add(new CaptureSessionStuckQuirk());
        }
        List flashNotFireModels = ImageCaptureFlashNotFireQuirk.b;
        boolean flashOffQuirk = flashNotFireModels.contains(model.toLowerCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
        boolean neverFlashQuirk = ImageCaptureFlashNotFireQuirk.a.contains(model.toLowerCase(Locale.US));
        // Either list enables this quirk: one list also needs a lens-facing value of 0, the other
        // matches on the model alone.
        if (settings.isQuirkActive(ImageCaptureFlashNotFireQuirk.class, flashOffQuirk || neverFlashQuirk)) {
            quirks.add(new ImageCaptureFlashNotFireQuirk());
        }
        boolean underexposureQuirk = ImageCaptureWithFlashUnderexposureQuirk.a.contains(model.toLowerCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 1;
        if (settings.isQuirkActive(ImageCaptureWithFlashUnderexposureQuirk.class, underexposureQuirk)) {
            quirks.add(new ImageCaptureWithFlashUnderexposureQuirk());
        }
        boolean autoFlashQuirk = ImageCaptureFailWithAutoFlashQuirk.a.contains(model.toLowerCase(Locale.US))
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
        if (settings.isQuirkActive(ImageCaptureFailWithAutoFlashQuirk.class, autoFlashQuirk)) {
            quirks.add(new ImageCaptureFailWithAutoFlashQuirk());
        }
        hardwareLevel = (Integer) signature.get(hardwareLevelKey);
        boolean captureStateQuirk = hardwareLevel != null && hardwareLevel.intValue() == 2;
        if (settings.isQuirkActive(IncorrectCaptureStateQuirk.class, captureStateQuirk)) {
            quirks.add(new IncorrectCaptureStateQuirk());
        }
        boolean autoExposureQuirk = false;
        Iterator torchModels = TorchFlashRequiredFor3aUpdateQuirk.a.iterator();
        while (torchModels.hasNext()) {
            String torchModel = (String) torchModels.next();
            if (!Build.MODEL.toUpperCase(Locale.US).equals(torchModel)) continue;
            autoExposureQuirk = ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
            break;
        }
        if (settings.isQuirkActive(TorchFlashRequiredFor3aUpdateQuirk.class, autoExposureQuirk)) {
            quirks.add(new TorchFlashRequiredFor3aUpdateQuirk());
        }
        String manufacturer = Build.MANUFACTURER;
        // These manufacturer and model pairs use equalsIgnoreCase, so the case of the string
        // literals does not matter.
        boolean surfaceStretchQuirk = "HUAWEI".equalsIgnoreCase(manufacturer) && "HUAWEI ALE-L04".equalsIgnoreCase(Build.MODEL) ||
                "Samsung".equalsIgnoreCase(manufacturer) && "sm-j320f".equalsIgnoreCase(Build.MODEL) ||
                "Samsung".equalsIgnoreCase(manufacturer) && "sm-j700f".equalsIgnoreCase(Build.MODEL) ||
                "Samsung".equalsIgnoreCase(manufacturer) && "sm-j111f".equalsIgnoreCase(Build.MODEL) ||
                "OPPO".equalsIgnoreCase(manufacturer) && "A37F".equalsIgnoreCase(Build.MODEL) ||
                "Samsung".equalsIgnoreCase(manufacturer) && "sm-j510fn".equalsIgnoreCase(Build.MODEL);
        if (settings.isQuirkActive(PreviewStretchWhenVideoCaptureIsBoundQuirk.class, surfaceStretchQuirk)) {
            quirks.add(new PreviewStretchWhenVideoCaptureIsBoundQuirk());
        }
        boolean surfaceDelayQuirk = "Huawei".equalsIgnoreCase(manufacturer);
        if (settings.isQuirkActive(PreviewDelayWhenVideoCaptureIsBoundQuirk.class, surfaceDelayQuirk)) {
            quirks.add(new PreviewDelayWhenVideoCaptureIsBoundQuirk());
        }
        boolean imageCaptureFailQuirk = "blu".equalsIgnoreCase(brand) && "studio x10".equalsIgnoreCase(Build.MODEL) ||
                "itel".equalsIgnoreCase(brand) && "itel w6004".equalsIgnoreCase(Build.MODEL) ||
                "vivo".equalsIgnoreCase(brand) && "vivo 1805".equalsIgnoreCase(Build.MODEL) ||
                "positivo".equalsIgnoreCase(brand) && "twist 2 pro".equalsIgnoreCase(Build.MODEL) ||
                "pixel 4 xl".equalsIgnoreCase(model) && Build.VERSION.SDK_INT == 29 ||
                "motorola".equalsIgnoreCase(brand) && "moto e13".equalsIgnoreCase(model);
        // The Samsung device check runs only when no brand and model pair above matched.
        if (!imageCaptureFailQuirk) {
            String device = Build.DEVICE;
            imageCaptureFailQuirk = "samsung".equalsIgnoreCase(brand) && ("gta8".equalsIgnoreCase(device) || "gta8wifi".equalsIgnoreCase(device));
        }
        if (settings.isQuirkActive(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.class, imageCaptureFailQuirk)) {
            quirks.add(new ImageCaptureFailedWhenVideoCaptureIsBoundQuirk());
        }
        boolean temporalNoiseQuirk = "Pixel 8".equalsIgnoreCase(model)
                && ((Integer) signature.get(CameraCharacteristics.LENS_FACING)).intValue() == 0;
        if (settings.isQuirkActive(TemporalNoiseQuirk.class, temporalNoiseQuirk)) {
            quirks.add(new TemporalNoiseQuirk());
        }
        // Matched by a model list, by the SoC maker on API 31 and above, by a hardware prefix, or
        // by single brand and model pairs; Build.SOC_MANUFACTURER exists only from API 31, and it
        // is read only after the SDK test passes.
        boolean videoSnapshotQuirk = ImageCaptureFailedForVideoSnapshotQuirk.a.contains(model.toLowerCase(Locale.US)) ||
                Build.VERSION.SDK_INT >= 31 && "Spreadtrum".equalsIgnoreCase(Build.SOC_MANUFACTURER) ||
                Build.HARDWARE.toLowerCase(Locale.US).startsWith("ums") ||
                "itel".equalsIgnoreCase(brand) && Build.HARDWARE.toLowerCase(Locale.US).startsWith("sp") ||
                "HUAWEI".equalsIgnoreCase(brand) && "FIG-LX1".equalsIgnoreCase(model);
        if (settings.isQuirkActive(ImageCaptureFailedForVideoSnapshotQuirk.class, videoSnapshotQuirk)) {
            quirks.add(new ImageCaptureFailedForVideoSnapshotQuirk());
        }
        boolean analysisStreamQuirk = "samsung".equalsIgnoreCase(brand) && model.toLowerCase(Locale.US).startsWith("sm-m556");
        if (settings.isQuirkActive(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.class, analysisStreamQuirk)) {
            quirks.add(new AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk());
        }
        // The list is fixed here and handed to QuirkList.attach before it is returned.
        QuirkList quirkList = new QuirkList(quirks);
        QuirkList.attach(quirkList);
        IoUtils.tagFor("CameraQuirks");
        return quirkList;
    }

    /**
     * Moves step toward idx to the nearest value that has the same remainder as idx modulo the
     * alignment's size, never passing idx's side of step. Positive alignment with idx below step
     * gives the largest such value at or below step; negative alignment with idx above step gives
     * the smallest at or above step; every other case returns step unchanged. Zero alignment goes
     * to Failures.illegalArgument with "Step is zero.".
     */
    public static final int alignStep(
        int idx, int step, int alignment
    ) {
        if (alignment > 0) {
            if (idx < step) {
                // Remainders are normalised to 0..alignment-1 because Java's % keeps the
                // dividend's sign. Example: idx 3, step 10, alignment 4 gives idxR 3, stepR 2,
                // diff -1 normalised to 3, and result 7, which is at most 10 and leaves remainder
                // 3.
                int idxR = idx % alignment;
                if (idxR < 0) idxR += alignment;
                int stepR = step % alignment;
                if (stepR < 0) stepR += alignment;
                int diff = stepR - idxR;
                int diffR = diff % alignment;
                if (diffR < 0) diffR += alignment;
                return step - diffR;
            }
        } else {
            if (alignment >= 0) {
                Failures.illegalArgument("Step is zero.");
                return 0;
            }
            if (idx > step) {
                // Mirror case with delta as the alignment's size. Example: idx 10, step 3,
                // alignment -4 gives delta 4, idxR 2, stepR 3, diff -1 normalised to 3, and result
                // 6, which is at least 3 and leaves remainder 2.
                int delta = -alignment;
                int idxR = idx % delta;
                if (idxR < 0) idxR += delta;
                int stepR = step % delta;
                if (stepR < 0) stepR += delta;
                int diff = idxR - stepR;
                int diffR = diff % delta;
                if (diffR < 0) diffR += delta;
                return step + diffR;
            }
        }
        return step;
    }

    /**
     * Uses the tag shortened by tagFor; while logLevel is 3 or lower the answer is true without
     * asking Log, otherwise Log.isLoggable decides at level 3.
     */
    public static boolean isLoggable(String v) {
        String lv = IoUtils.tagFor(v);
        return IoUtils.logLevel <= 3 || Log.isLoggable(lv, 3);
    }
    
    /**
     * Returns context unchanged when context2 is EmptyContexts.EMPTY, tested by identity;
     * otherwise folds context2 onto context with a ContextFold(1) and casts the result to
     * ContextChain.
     */
    public static ContextChain plus(
        ContextChain context, ContextChain context2
    ) {
        if (context2 == EmptyContexts.EMPTY) {
            return context;
        }
        return (ContextChain) context2.fold(context, new ContextFold(1));
    }

    /**
     * Reads the stream to its end into a new byte array. The buffer starts at available() bytes or
     * 8192, whichever is larger, and grows as needed; the stream is not closed. An IOException is
     * rethrown through sneakyThrow without a throws clause.
     */
    public static final byte[] readAll(
        InputStream inputStream
    ) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(
                Math.max(8192, inputStream.available())
            );
            copyStream(inputStream, buffer);
            byte[] bytes = buffer.toByteArray();
            return bytes;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
