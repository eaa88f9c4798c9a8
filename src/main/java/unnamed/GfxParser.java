/*
 * Turns the bytes of a .gfx archive into a LutFile. readZipEntries checks the ZIP layout and
 * returns each entry's bytes by name. parseManifest decodes manifest.json, applies the byte and
 * entry caps that its formatVersion selects, calls parseLook, then checks each embedded PNG header
 * and parses each model. parseLook derives a chain of feature flags from formatVersion and calls
 * the section parsers, which all append to one warnings list. In most helpers, null or JSON null
 * takes the default, a wrong type fails with a section error code, and an out-of-range number is
 * clamped with a warning.
 */
package unnamed;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers for a .gfx archive and its manifest.json. Hard errors go through CameraUtil.failWithIllegalInput
 * with an error code. Recoverable issues are appended to a warnings list and parsing goes on:
 * unknown keys, numbers out of range, reversed ranges and dropped models.
 */
public abstract class GfxParser {
    /**
     * The eight bytes every PNG starts with, compared one by one in readPngHeader. Java bytes are
     * signed, so the byte 0x89 is written as -119.
     */
    public static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};
    /**
     * Model keys that only parseModel reads. When the format predates modelExtras, parseLook warns
     * about each of these that is present and ignores it.
     */
    public static final List MODEL_KEYS = kotlin.collections.CollectionsKt.listOf(new String[]{"springs", "clips", "idleClip", "material", "credits", "lossFade"});
    /**
     * Model keys read only when a BindSpec is in effect. Without one, parseModel (and parseLook
     * for older formats) warns about each key that is present, and the model keeps the rigid bind
     * with a zero offset.
     */
    public static final List BIND_KEYS = kotlin.collections.CollectionsKt.listOf(new String[]{"bind", "bindOffsetCm"});

    /**
     * Extends the base spec that parseLook already built (file, anchor, transform, event, action
     * and legacy animation) with springs, clips, idle and trigger clips, material, bind, lossFade
     * and credits. trigger is the model's trigger object, or an empty object when it was absent.
     * index is used only to build error paths such as models[2].clips[0]. bind is null for formats
     * without the bind feature; that forces the rigid bind and leaves matcap at its "none" values.
     * Structural errors use E_MODEL, and clamped numbers warn through clamp.warnings.
     */
    public static ModelSpec parseModel(JSONObject model, JSONObject trigger, ModelSpec base, int index, ModelLimits limits,
            ArrayList warnings, ClampContext clamp, BindSpec bind) {
        NumberReader reader = NumberReader.INSTANCE;
        // An absent or JSON-null springs value gives an empty array, so a model without springs is
        // valid. Any other value that is not an array fails.
        JSONArray springsArray = optModelArray(model.opt("springs"), "models[" + index + "].springs");
        int springCount = springsArray.length();
        int maxSprings = limits.maxSprings;
        double[] emissiveDefault = limits.emissiveDefault;
        double[] rimColorDefault = limits.rimColorDefault;
        ArrayList creditKeys = limits.creditKeys;
        int toonStepsDefault = limits.toonStepsDefault;
        ArrayList shadings = limits.shadings;
        String shadingDefault = limits.shadingDefault;
        int maxClips = limits.maxClips;
        // The chain count is checked before any chain is parsed, so an oversized list fails even
        // when its entries are malformed. For example, with maxSprings 4, five chains fail here at
        // once.
        if (springCount > maxSprings) {
            CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].springs has " + springsArray.length() + " chains, at most " + limits.maxSprings + " allowed");
            // The return value of failWithIllegalInput is not used. throw null ends the branch, so
            // the compiler sees no fall-through into the code below.
            throw null;
        }
        int chainCount = springsArray.length();
        ArrayList springs = new ArrayList<>(chainCount);
        // Each chain is parsed in full before its unknown keys are reported. This means a bad
        // numeric field fails before any warning for that chain is added.
        for (int chain = 0; chain < chainCount; chain++) {
            String path = "models[" + index + "].springs[" + chain + "]";
            // opt yields an element or JSONObject.NULL. Neither null nor a non-object element is a
            // JSONObject, so both fail with "must be an object".
            Object item = springsArray.opt(chain);
            JSONObject spring;
            if (item instanceof JSONObject) {
                spring = (JSONObject) item;
            } else {
                spring = null;
            }
            if (spring == null) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an object"));
                throw null;
            }
            // rootJoint is required and tipJoint is optional. When present, both must be non-empty
            // strings, and both are cut to limits.maxNameLength.
            String rootJoint = parseModelString(limits, spring.opt("rootJoint"), path.concat(".rootJoint"), true);
            String tipJoint = parseModelString(limits, spring.opt("tipJoint"), path.concat(".tipJoint"), false);
            // Each scalar falls back to its limit default when absent, and is clamped to its range
            // otherwise. gravity is a three-element vector clamped per element. None of these
            // fields round, so fractional values are kept.
            SpringSpec springSpec = new SpringSpec(rootJoint, tipJoint,
                    parseModelNumber(clamp, spring.opt("stiffness"), limits.stiffnessRange, limits.stiffnessDefault, path.concat(".stiffness"), false),
                    parseModelNumber(clamp, spring.opt("damping"), limits.dampingRange, limits.dampingDefault, path.concat(".damping"), false),
                    parseModelVec3(clamp, spring.opt("gravity"), limits.gravityRange, limits.gravityDefault, path.concat(".gravity")),
                    parseModelNumber(clamp, spring.opt("radius"), limits.radiusRange, limits.radiusDefault, path.concat(".radius"), false),
                    parseModelNumber(clamp, spring.opt("maxAngleDeg"), limits.maxAngleRange, limits.maxAngleDefault, path.concat(".maxAngleDeg"), false));
            // Known spring keys are the two joint names plus ModelLimits.SPRING_KEYS. Any other
            // key only adds a warning; it does not stop parsing.
            Set knownKeys = kotlin.collections.SetsKt.plus(kotlin.collections.SetsKt.setOf(new String[]{"rootJoint", "tipJoint"}), (Iterable) ModelLimits.SPRING_KEYS);
            Iterator<String> keys = spring.keys();
            kotlin.sequences.Sequence keySequence = kotlin.sequences.SequencesKt.asSequence(keys);
            ArrayList sortedKeys = new ArrayList<>();
            for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                Object key = keyIterator.next();
                sortedKeys.add(key);
            }
            // Sorting puts the unknown-key warnings in alphabetical order, not in whatever order
            // keys() yields. This keeps the warning list stable for the same input.
            if (sortedKeys.size() > 1) {
                Collections.sort(sortedKeys);
            }
            int keyCount = sortedKeys.size();
            int k = 0;
            while (k < keyCount) {
                Object keyItem = sortedKeys.get(k);
                k++;
                String key = (String) keyItem;
                if (!knownKeys.contains(key)) {
                    warnings.add(path + "." + key + " is not a known parameter and was ignored");
                }
            }
            // Chains keep manifest order. validateModel later resolves them against the parsed
            // model's joints through RenderUtils.buildSpringChains.
            springs.add(springSpec);
        }
        // clips follows the same rule as springs: absent or null means an empty list, and anything
        // other than an array fails.
        JSONArray clipsArray = optModelArray(model.opt("clips"), "models[" + index + "].clips");
        if (clipsArray.length() > maxClips) {
            CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].clips has " + clipsArray.length() + " entries, at most " + maxClips + " allowed");
            throw null;
        }
        // Clip names must be unique within one model. HashSet.add returns false on a repeat, so
        // two entries both named "wave" fail at the second one.
        HashSet clipNames = new HashSet<>();
        int clipCount = clipsArray.length();
        ArrayList clips = new ArrayList<>(clipCount);
        int clipIndex = 0;
        while (clipIndex < clipCount) {
            String path = "models[" + index + "].clips[" + clipIndex + "]";
            Object item = clipsArray.opt(clipIndex);
            JSONObject clip;
            if (item instanceof JSONObject) {
                clip = (JSONObject) item;
            } else {
                clip = null;
            }
            if (clip == null) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an object"));
                throw null;
            }
            // name is required, and it is cut to maxNameLength before the duplicate check. Two
            // names that differ only after that length therefore count as the same name.
            String name = parseModelString(limits, clip.opt("name"), path.concat(".name"), true);
            if (!clipNames.add(name)) {
                CameraUtil.failWithIllegalInput("E_MODEL", path + ".name \"" + name + "\" is listed twice");
                throw null;
            }
            Object loopValue = clip.opt("loop");
            // loop is optional. A present value that is not a JSON boolean, such as the string
            // "true" or the number 1, fails.
            if (!isAbsent(loopValue) && !(loopValue instanceof Boolean)) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(".loop must be true or false"));
                throw null;
            }
            Boolean loop = loopValue instanceof Boolean ? (Boolean) loopValue : null;
            // An absent or null loop means false. This matters for idleClip, which accepts only
            // looping clips.
            clips.add(new ClipSpec(name, loop != null ? loop.booleanValue() : false));
            clipIndex++;
        }
        // idleClip is optional here. When present it must be a non-empty string, cut to
        // maxNameLength like the clip names, so the comparison below sees the same truncated form.
        String idleClip = parseModelString(limits, model.opt("idleClip"), StringUtil.concat("models[", index, "].idleClip"), false);
        // animationClip comes from the legacy animation object that parseLook parsed. It may be
        // cleared below when idleClip is set.
        String animationClip = base.animationClip;
        if (idleClip != null) {
            int size = clips.size();
            int i = 0;
            Object found;
            // Linear search for the clip whose name equals idleClip. found ends as null when the
            // loop runs past the last clip without a match.
            do {
                if (i >= size) {
                    found = null;
                    break;
                }
                found = clips.get(i);
                i++;
            } while (!((ClipSpec) found).name.equals(idleClip));
            ClipSpec idle = (ClipSpec) found;
            // The idle clip must be listed in clips and have loop true. For example, idleClip
            // "wave" fails both when no clip is named "wave" and when that clip has loop false.
            if (idle == null || !idle.loop) {
                CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].idleClip \"" + idleClip + "\" must be a clips entry with loop true");
                throw null;
            }
            // idleClip takes precedence over the legacy animation. The animation clip is cleared
            // and a warning records that it was ignored.
            if (animationClip != null) {
                warnings.add("models[" + index + "].animation is ignored (idleClip is set)");
                animationClip = null;
            }
        }
        String playClip;
        double crossfadeMs;
        // Labelled blocks act as early exits. When the action is playClip and a clip with the same
        // name exists, crossfadeMs is parsed and control leaves playClipBlock. An empty clips
        // list, or a search that finds nothing, reaches the E_MODEL failure instead.
        playClipBlock: {
            if (kotlin.jvm.internal.Intrinsics.areEqual(base.action, "playClip")) {
                // trigger.clip is required for the playClip action, and it uses the same
                // non-empty, truncated string rules as the clip names.
                playClip = parseModelString(limits, trigger.opt("clip"), StringUtil.concat("models[", index, "].trigger.clip"), true);
                search: {
                    if (!clips.isEmpty()) {
                        int size = clips.size();
                        int i = 0;
                        Object found;
                        do {
                            if (i >= size) {
                                break search;
                            }
                            found = clips.get(i);
                            i++;
                        } while (!((ClipSpec) found).name.equals(playClip));
                        // crossfadeMs is read only for playClip. It falls back to crossfadeDefault
                        // and is clamped to crossfadeRange without rounding.
                        crossfadeMs = parseModelNumber(clamp, trigger.opt("crossfadeMs"), limits.crossfadeRange, limits.crossfadeDefault,
                                StringUtil.concat("models[", index, "].trigger.crossfadeMs"), false);
                        break playClipBlock;
                    }
                }
                CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].trigger.clip \"" + playClip + "\" is not in models[" + index + "].clips");
                throw null;
            }
            // Any other action gets no trigger clip and a crossfade of 0.0, whatever the trigger
            // object holds. Its clip and crossfadeMs keys are not even looked at.
            playClip = null;
            crossfadeMs = 0.0;
        }
        // Starts from the limits' default material, which is kept when material is absent. It is
        // compared field by field with the defaults at the end.
        MaterialSpec material = limits.defaultMaterial();
        Object materialValue = model.opt("material");
        if (!isAbsent(materialValue)) {
            String path = StringUtil.concat("models[", index, "].material");
            JSONObject materialObject;
            if (materialValue instanceof JSONObject) {
                materialObject = (JSONObject) materialValue;
            } else {
                materialObject = null;
            }
            if (materialObject == null) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an object"));
                throw null;
            }
            Object shadingValue = materialObject.opt("shading");
            String shading;
            if (!isAbsent(shadingValue)) {
                // shading must be a string from limits.shadings, and an absent one takes
                // shadingDefault. JSONObject.wrap renders the bad value in JSON form for the
                // message, so a number shows as a number and a string shows unquoted.
                if (!(shadingValue instanceof String) || !shadings.contains(shadingValue)) {
                    Object wrapped = JSONObject.wrap(shadingValue);
                    String choices = kotlin.collections.CollectionsKt.joinToString(shadings, ", ", "", "", -1, "...", null);
                    CameraUtil.failWithIllegalInput("E_MODEL", path + ".shading " + wrapped + " must be one of " + choices);
                    throw null;
                }
                shading = (String) shadingValue;
            } else {
                shading = shadingDefault;
            }
            // toonSteps rounds half up before clamping (3.5 becomes 4) and is then cast to int.
            // matcap and matcapAmount are read only with a bind spec; matcap also rounds. Without
            // a bind spec they are -1 and 0.0, which are exactly the values the final default
            // check expects.
            material = new MaterialSpec(shading, (int) parseModelNumber(clamp, materialObject.opt("toonSteps"), limits.toonStepsRange, toonStepsDefault, path.concat(".toonSteps"), true),
                    parseModelVec3(clamp, materialObject.opt("rimColor"), limits.rimColorRange, rimColorDefault, path.concat(".rimColor")),
                    parseModelNumber(clamp, materialObject.opt("rimPower"), limits.rimPowerRange, limits.rimPowerDefault, path.concat(".rimPower"), false),
                    parseModelNumber(clamp, materialObject.opt("rimAmount"), limits.rimAmountRange, limits.rimAmountDefault, path.concat(".rimAmount"), false),
                    parseModelVec3(clamp, materialObject.opt("emissive"), limits.emissiveRange, emissiveDefault, path.concat(".emissive")),
                    parseModelNumber(clamp, materialObject.opt("emissiveStrength"), limits.emissiveStrengthRange, limits.emissiveStrengthDefault, path.concat(".emissiveStrength"), false),
                    parseModelNumber(clamp, materialObject.opt("sceneLight"), limits.sceneLightRange, limits.sceneLightDefault, path.concat(".sceneLight"), false),
                    bind == null ? -1 : (int) parseModelNumber(clamp, materialObject.opt("matcap"), bind.matcapRange, bind.matcapDefault, path.concat(".matcap"), true),
                    bind == null ? 0.0
                    : parseModelNumber(clamp, materialObject.opt("matcapAmount"), bind.matcapAmountRange, bind.matcapAmountDefault, path.concat(".matcapAmount"), false));
            List knownKeys;
            // The matcap keys count as known only when bind is non-null. Formats without the bind
            // feature therefore warn that matcap and matcapAmount were ignored.
            if (bind == null) {
                knownKeys = ModelLimits.MATERIAL_KEYS;
            } else {
                List materialKeys = ModelLimits.MATERIAL_KEYS;
                knownKeys = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) materialKeys, (Iterable) BindSpec.MATCAP_KEYS);
            }
            Iterator<String> keys = materialObject.keys();
            kotlin.sequences.Sequence keySequence = kotlin.sequences.SequencesKt.asSequence(keys);
            ArrayList sortedKeys = new ArrayList<>();
            for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                Object key = keyIterator.next();
                sortedKeys.add(key);
            }
            // The same alphabetical ordering as the spring warnings, so material warnings also
            // come out in a fixed order.
            if (sortedKeys.size() > 1) {
                Collections.sort(sortedKeys);
            }
            int keyCount = sortedKeys.size();
            int k = 0;
            while (k < keyCount) {
                Object keyItem = sortedKeys.get(k);
                k++;
                String key = (String) keyItem;
                if (!knownKeys.contains(key)) {
                    warnings.add(path + "." + key + " is not a known parameter and was ignored");
                }
            }
        }
        String bindTarget;
        double bindOffsetCm;
        // With a bind spec, bind must name one of bind.binds and defaults to bind.defaultBind.
        // bindOffsetCm is clamped to bind.offsetRange and defaults to bind.offsetDefault.
        if (bind != null) {
            ArrayList binds = bind.binds;
            Object bindValue = model.opt("bind");
            if (!isAbsent(bindValue)) {
                if (!(bindValue instanceof String) || !binds.contains(bindValue)) {
                    Object wrapped = JSONObject.wrap(bindValue);
                    String choices = kotlin.collections.CollectionsKt.joinToString(binds, ", ", "", "", -1, "...", null);
                    CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].bind " + wrapped + " must be one of " + choices);
                    throw null;
                }
                bindTarget = (String) bindValue;
            } else {
                bindTarget = bind.defaultBind;
            }
            bindOffsetCm = parseModelNumber(clamp, model.opt("bindOffsetCm"), bind.offsetRange, bind.offsetDefault, StringUtil.concat("models[", index, "].bindOffsetCm"), false);
        } else {
            // Without a bind spec, each bind key that is present is warned about, and the model
            // stays "rigid" with a zero offset. Its value is never type-checked.
            for (String key : (List<String>) GfxParser.BIND_KEYS) {
                if (model.has(key)) {
                    warnings.add("models[" + index + "]." + key + " is not a known parameter and was ignored");
                }
            }
            bindTarget = "rigid";
            bindOffsetCm = 0.0;
        }
        Object lossFadeValue = model.opt("lossFade");
        // lossFade must be a JSON boolean when present. An absent or null value uses
        // limits.lossFadeDefault.
        if (!isAbsent(lossFadeValue) && !(lossFadeValue instanceof Boolean)) {
            CameraUtil.failWithIllegalInput("E_MODEL", "models[" + index + "].lossFade must be true or false");
            throw null;
        }
        boolean lossFade;
        if (isAbsent(lossFadeValue)) {
            lossFade = limits.lossFadeDefault;
        } else {
            lossFade = (Boolean) lossFadeValue;
        }
        Object creditsValue = model.opt("credits");
        Credits credits;
        // credits is optional and yields null when absent. When present it must be an object, and
        // only the names in limits.creditKeys are read.
        if (!isAbsent(creditsValue)) {
            String path = StringUtil.concat("models[", index, "].credits");
            JSONObject creditsObject;
            if (creditsValue instanceof JSONObject) {
                creditsObject = (JSONObject) creditsValue;
            } else {
                creditsObject = null;
            }
            if (creditsObject == null) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an object"));
                throw null;
            }
            HashMap values = new HashMap<>();
            int creditCount = creditKeys.size();
            int c = 0;
            // Every credit key gets a value. licence must be a non-empty string, the other keys
            // default to an empty string, and every string is cut to limits.maxCreditLength.
            while (c < creditCount) {
                Object keyItem = creditKeys.get(c);
                c++;
                String key = (String) keyItem;
                Object value = creditsObject.opt(key);
                if (isAbsent(value)) {
                    // An absent or null licence fails here; an empty licence string fails at the
                    // second check below. A credits object without licence is therefore never
                    // accepted.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(key, "licence")) {
                        CameraUtil.failWithIllegalInput("E_MODEL", path.concat(".licence is required"));
                        throw null;
                    }
                    values.put(key, "");
                } else {
                    if (!(value instanceof String)) {
                        CameraUtil.failWithIllegalInput("E_MODEL", path + "." + key + " must be a string");
                        throw null;
                    }
                    if (kotlin.jvm.internal.Intrinsics.areEqual(key, "licence") && ((CharSequence) value).length() == 0) {
                        CameraUtil.failWithIllegalInput("E_MODEL", path.concat(".licence is required"));
                        throw null;
                    }
                    String text = (String) value;
                    values.put(key, kotlin.text.StringsKt.take(text, limits.maxCreditLength));
                }
            }
            Iterator<String> keys = creditsObject.keys();
            kotlin.sequences.Sequence keySequence = kotlin.sequences.SequencesKt.asSequence(keys);
            ArrayList sortedKeys = new ArrayList<>();
            for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                Object key = keyIterator.next();
                sortedKeys.add(key);
            }
            // Unknown credit keys are sorted like the other unknown-key warnings. Any key outside
            // creditKeys only warns.
            if (sortedKeys.size() > 1) {
                Collections.sort(sortedKeys);
            }
            int keyCount = sortedKeys.size();
            int k = 0;
            while (k < keyCount) {
                Object keyItem = sortedKeys.get(k);
                k++;
                String key = (String) keyItem;
                if (!creditKeys.contains(key)) {
                    warnings.add(path + "." + key + " is not a known parameter and was ignored");
                }
            }
            // getValue needs author, source and licence among creditKeys, since values holds
            // exactly the creditKeys entries. For a name that is not there it throws
            // NoSuchElementException.
            credits = new Credits((String) kotlin.collections.MapsKt.getValue(values, "author"), (String) kotlin.collections.MapsKt.getValue(values, "source"), 1, (String) kotlin.collections.MapsKt.getValue(values, "licence"));
        } else {
            credits = null;
        }
        // A material equal to the defaults in every field is stored as null.
        return new ModelSpec(base.file, base.anchor, base.offset, base.rotation, base.scale, base.event, base.action, animationClip, base.animationLoop, springs, clips, idleClip, playClip, crossfadeMs,
                kotlin.jvm.internal.Intrinsics.areEqual(material.shading, shadingDefault) && material.toonSteps == toonStepsDefault && Arrays.equals(material.rimColor, rimColorDefault)
                && material.rimPower == limits.rimPowerDefault && material.rimAmount == limits.rimAmountDefault
                && Arrays.equals(material.emissive, emissiveDefault) && material.emissiveStrength == limits.emissiveStrengthDefault
                && material.sceneLight == limits.sceneLightDefault && material.matcap == -1 && material.matcapAmount == 0.0 ? null : material, credits,
                lossFade, bindTarget, bindOffsetCm);
    }

    /**
     * Reads the mood object: holdMs and switchMarginPct are each clamped into their range, or take
     * the given default when absent. Every other key is warned about in the order keys() yields. A
     * value that is not an object fails with E_TRACKING.
     */
    public static MoodSpec parseMood(Object value, MoodLimits limits, ArrayList warnings) {
        JSONObject mood;
        if (value instanceof JSONObject) {
            mood = (JSONObject) value;
        } else {
            mood = null;
        }
        if (mood == null) {
            CameraUtil.failWithIllegalInput("E_TRACKING", "mood must be an object");
            throw null;
        }
        Iterator<String> keys = mood.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!kotlin.jvm.internal.Intrinsics.areEqual(key, "holdMs") && !kotlin.jvm.internal.Intrinsics.areEqual(key, "switchMarginPct")) {
                warnings.add("mood." + key + " is not a known parameter and was ignored");
            }
        }
        // holdMs is parsed before switchMarginPct, so holdMs fails or warns first when both are
        // bad.
        return new MoodSpec(parseMoodNumber(mood, warnings, "holdMs", limits.holdRange, limits.holdDefault),
                parseMoodNumber(mood, warnings, "switchMarginPct", limits.switchMarginRange, limits.switchMarginDefault));
    }

    /**
     * Returns the child object under key, or a new empty object when the key is absent or JSON
     * null, so callers can use has and opt without null checks. Any other type fails with E_VALUE,
     * naming only the key and not a full path.
     */
    public static final JSONObject optObject(JSONObject parent, String key) {
        Object value = parent.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof JSONObject)) {
                CameraUtil.failWithIllegalInput("E_VALUE", key.concat(" must be an object"));
                throw null;
            }
            return (JSONObject) value;
        }
        return new JSONObject();
    }

    /**
     * Runs the full archive check in a fixed order: ZIP structure, UTF-8 and JSON decoding, the
     * caps for the manifest's formatVersion, parseLook, then the LUT, thumbnail, layer, sticker
     * and particle images and the models. The first failure stops everything. Model files that
     * fail to load or validate are dropped with a warning instead.
     */
    public static LutFile parseManifest(byte[] bytes, EffectConfig rc) {
        int baseVersion = rc.baseVersion;
        int maxEntries = rc.maxEntries;
        TriggerLimits triggers = rc.triggers;
        EffectLimits effects = rc.effects;
        ModelSection models = rc.models;
        StickerSection stickers = rc.stickers;
        LayerLimits layers = rc.layers;
        int lutSize = rc.lutSize;
        ParticleLimits particles = rc.particles;
        // getValue below needs manifest.json among the entries. readZipEntries guarantees only the
        // names listed in rc.requiredEntries.
        LinkedHashMap entries = readZipEntries(bytes, rc);
        String json;
        try {
            // A decoder set to REPORT throws CharacterCodingException on malformed or unmappable
            // bytes instead of substituting replacement characters. Bad UTF-8 therefore fails with
            // E_MANIFEST_JSON and never reaches the JSON parser as altered text.
            CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
            CodingErrorAction action = CodingErrorAction.REPORT;
            json = decoder.onMalformedInput(action).onUnmappableCharacter(action)
                    .decode(ByteBuffer.wrap((byte[]) kotlin.collections.MapsKt.getValue(entries, "manifest.json"))).toString();
        } catch (CharacterCodingException e) {
            CameraUtil.failWithIllegalInput("E_MANIFEST_JSON", "manifest.json is not valid UTF-8 JSON");
            throw null;
        }
        JSONObject manifest;
        try {
            manifest = new JSONObject(json);
        } catch (JSONException e) {
            // Non-finite numbers fail with "Forbidden numeric value" and get the
            // code of the section they appear in; anything else is not valid JSON.
            String message = e.getMessage();
            if (message == null || !kotlin.text.StringsKt.contains(message, "Forbidden numeric value", false)) {
                CameraUtil.failWithIllegalInput("E_MANIFEST_JSON", "manifest.json is not valid UTF-8 JSON");
                throw null;
            }
            // Parsing has stopped, so the raw text is scanned to pick the error code. postFx is
            // checked first, then stylize, screenFx, game and mood; the first section that holds
            // an overflowing literal decides the code.
            if (hasInfinitePostFxValue(json)) {
                CameraUtil.failWithIllegalInput("E_POSTFX", "a postFx value is not finite");
                throw null;
            }
            if (hasInfiniteNumberIn(json, "stylize")) {
                CameraUtil.failWithIllegalInput("E_STYLIZE", "a stylize value is not finite");
                throw null;
            }
            if (hasInfiniteNumberIn(json, "screenFx")) {
                CameraUtil.failWithIllegalInput("E_SCREENFX", "a screenFx value is not finite");
                throw null;
            }
            // The game check is written out here rather than through hasInfiniteNumberIn. It runs
            // only when the text declares a formatVersion that matches this pattern. The negative
            // lookahead keeps longer values, such as 190 or 19.5, from matching.
            Pattern versionPattern = Pattern.compile("\"formatVersion\"\\s*:\\s*(?:19|2[01])(?![0-9.eE])");
            Matcher versionMatcher = versionPattern.matcher(json);
            int gameInfinite;
            found: {
                notFound: {
                    if (new kotlin.text.Regex(versionPattern).find(json, 0) != null) {
                        Pattern gamePattern = Pattern.compile("\"game\"\\s*:");
                        Matcher gameMatcher = gamePattern.matcher(json);
                        kotlin.text.MatchResult gameHit = new kotlin.text.Regex(gamePattern).find(json, 0);
                        if (gameHit != null) {
                            // Exponent literals after the first "game": key are scanned to the end
                            // of the text, with no closing-brace limit. For example, 1e400 parses
                            // to Infinity and selects E_GAME, even when it belongs to a later
                            // section.
                            kotlin.sequences.Sequence numbers = new kotlin.text.Regex("-?\\d+(\\.\\d+)?[eE][+-]?\\d+").findAll(json.substring(gameHit.getRange().getLast()), 0);
                            Iterator numberIterator = numbers.iterator();
                            String literal;
                            do {
                                if (!numberIterator.hasNext()) {
                                    break notFound;
                                }
                                literal = ((kotlin.text.MatchResult) numberIterator.next()).getValue();
                            } while (!Double.isInfinite(Double.parseDouble(literal)));
                            gameInfinite = 1;
                            break found;
                        }
                    }
                }
                gameInfinite = 0;
            }
            if (gameInfinite != 0) {
                CameraUtil.failWithIllegalInput("E_GAME", "a game value is not finite");
                throw null;
            }
            if (hasInfiniteMoodValue(json)) {
                CameraUtil.failWithIllegalInput("E_TRACKING", "a mood value is not finite");
                throw null;
            }
            // A non-finite number that the section scans miss falls back to the generic E_VALUE
            // code.
            CameraUtil.failWithIllegalInput("E_VALUE", "a value is not finite");
            throw null;
        }
        // formatVersion is not validated here; parseLook checks it later. A missing or non-numeric
        // value leaves every version flag below at 0, so the base caps apply and parseLook then
        // fails with E_VERSION.
        Object formatVersion = manifest.opt("formatVersion");
        boolean versionIsNumber = formatVersion instanceof Number;
        int layerVersion;
        // The comparison is on doubles, so an integer version and the same value written with .0
        // both match layers.version.
        if (versionIsNumber && ((Number) formatVersion).doubleValue() == layers.version) {
            layerVersion = 1;
        } else {
            layerVersion = 0;
        }
        // The four scans sort the entry names into layer, sticker, model and particle images,
        // using the names rc lists for each family. They keep archive order, so the first offender
        // reported is the first one in the archive.
        Iterable layerKeys = entries.keySet();
        ArrayList layerEntries = new ArrayList<>();
        for (Object key : layerKeys) {
            String name = (String) key;
            if (layers.names.contains(name)) {
                layerEntries.add(key);
            }
        }
        Iterable stickerKeys = entries.keySet();
        ArrayList stickerEntries = new ArrayList<>();
        for (Object key : stickerKeys) {
            String name = (String) key;
            if (stickers.names.contains(name)) {
                stickerEntries.add(key);
            }
        }
        Iterable modelKeys = entries.keySet();
        ArrayList modelEntries = new ArrayList<>();
        for (Object key : modelKeys) {
            String name = (String) key;
            if (models.names.contains(name)) {
                modelEntries.add(key);
            }
        }
        Iterable particleKeys = entries.keySet();
        ArrayList particleEntries = new ArrayList<>();
        for (Object key : particleKeys) {
            String name = (String) key;
            if (particles.names.contains(name)) {
                particleEntries.add(key);
            }
        }
        int particleVersion;
        // particleVersion is 1 for the particles, iris, postFx, effects, modelExtras, reveal,
        // game, tracking and bind versions: the same set for which parseLook sets
        // particlesVersion. The reveal version counts only when effects.reveal is configured.
        if (versionIsNumber) {
            Number number = (Number) formatVersion;
            if (number.doubleValue() != particles.version && number.doubleValue() != rc.irisFeatures.version && number.doubleValue() != rc.postFx.version
                    && number.doubleValue() != effects.version && number.doubleValue() != rc.modelExtras.version) {
                double doubleValue = number.doubleValue();
                ConfigSnapshot reveal = effects.reveal;
                Double revealVersion;
                if (reveal != null) {
                    revealVersion = (double) reveal.version;
                } else {
                    revealVersion = null;
                }
                if ((revealVersion == null || doubleValue != revealVersion.doubleValue()) && number.doubleValue() != rc.game.version
                        && number.doubleValue() != rc.tracking.version && number.doubleValue() != rc.bind.version) {
                    particleVersion = 0;
                } else {
                    particleVersion = 1;
                }
            } else {
                particleVersion = 1;
            }
        } else {
            particleVersion = 0;
        }
        // Particle images in a format without particles fail before any size or entry cap is
        // checked.
        if (particleVersion == 0 && !particleEntries.isEmpty()) {
            Object first = particleEntries.get(0);
            int version = particles.version;
            CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
            throw null;
        }
        int triggerVersion;
        // triggerVersion follows parseLook's chain. It is set for the triggers or sheets version,
        // and for any particle-capable version.
        if (versionIsNumber) {
            Number number = (Number) formatVersion;
            if (number.doubleValue() == triggers.version || number.doubleValue() == rc.sheets.version || particleVersion != 0) {
                triggerVersion = 1;
            } else {
                triggerVersion = 0;
            }
        } else {
            triggerVersion = 0;
        }
        int modelVersion;
        // modelVersion is set for the models version itself, or for any trigger-capable version
        // whose archive actually carries a model image. This differs from parseLook's
        // modelsAllowed, which looks at the manifest's models and occluder keys instead of the
        // entries.
        if (versionIsNumber && (((Number) formatVersion).doubleValue() == models.version || triggerVersion != 0 && !modelEntries.isEmpty())) {
            modelVersion = 1;
        } else {
            modelVersion = 0;
        }
        int stickerVersion;
        stickerCheck: {
            // stickerVersion covers the stickers, reshape v2, tone v2 and tone v3 versions. It is
            // also set whenever modelVersion or triggerVersion is, matching how parseLook reaches
            // reshapeV2 from the newer flags.
            if (versionIsNumber) {
                Number number = (Number) formatVersion;
                if (number.doubleValue() == stickers.version || number.doubleValue() == rc.reshapeV2Version || number.doubleValue() == rc.toneV2Version
                        || number.doubleValue() == rc.toneV3Version) {
                    stickerVersion = 1;
                    break stickerCheck;
                }
            }
            if (modelVersion == 0 && triggerVersion == 0) {
                stickerVersion = 0;
            } else {
                stickerVersion = 1;
            }
        }
        // A layer-only format uses its own byte and entry caps, and it may carry neither sticker
        // nor model images.
        if (layerVersion != 0) {
            if (bytes.length > rc.layers.maxBytes) {
                CameraUtil.failWithIllegalInput("E_TOO_LARGE",
                        "file is " + bytes.length + " bytes, cap " + rc.layers.maxBytes + " for a formatVersion " + rc.layers.version
                        + " file");
                throw null;
            }
            if (entries.size() > rc.layers.maxEntries) {
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY",
                        entries.size() + " entries, at most " + rc.layers.maxEntries + " in a formatVersion " + rc.layers.version + " file");
                throw null;
            }
            if (!stickerEntries.isEmpty()) {
                Object first = stickerEntries.get(0);
                int version = rc.stickers.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
            if (!modelEntries.isEmpty()) {
                Object first = modelEntries.get(0);
                int version = rc.models.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
        }
        String noSuffix = "";
        // Sticker-capable files without a model use the trigger byte cap when triggers are on, and
        // the sticker cap otherwise. For example, a trigger-capable file over triggers.maxBytes
        // fails with the suffix " without a model". Its entry cap is particles.maxEntries when
        // particles are allowed.
        if (stickerVersion != 0 && modelVersion == 0) {
            int byteCap;
            if (triggerVersion != 0) {
                byteCap = triggers.maxBytes;
            } else {
                byteCap = rc.stickers.maxBytes;
            }
            if (bytes.length > byteCap) {
                int length = bytes.length;
                String suffix = triggerVersion != 0 ? " without a model" : noSuffix;
                CameraUtil.failWithIllegalInput("E_TOO_LARGE",
                        "file is " + length + " bytes, cap " + byteCap + " for a formatVersion " + formatVersion + " file" + suffix);
                throw null;
            }
            int entryCap;
            if (particleVersion != 0) {
                entryCap = rc.particles.maxEntries;
            } else {
                entryCap = rc.stickers.maxEntries;
            }
            if (entries.size() > entryCap) {
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", entries.size() + " entries, at most " + entryCap + " in a formatVersion " + formatVersion + " file");
                throw null;
            }
            // modelVersion is 0 in this branch. Any model image here therefore belongs to a format
            // that cannot hold one, since a trigger-capable archive with a model image would have
            // set modelVersion.
            if (!modelEntries.isEmpty()) {
                Object first = modelEntries.get(0);
                int version = rc.models.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
        }
        // Files with models use the model byte cap. Their entry cap is
        // particles.maxEntriesWithModel when particles are on, and models.maxEntries otherwise.
        if (modelVersion != 0) {
            if (bytes.length > rc.models.maxBytes) {
                CameraUtil.failWithIllegalInput("E_TOO_LARGE",
                        "file is " + bytes.length + " bytes, cap " + rc.models.maxBytes + " for a formatVersion " + rc.models.version
                        + " file");
                throw null;
            }
            int entryCap;
            if (particleVersion != 0) {
                entryCap = rc.particles.maxEntriesWithModel;
            } else {
                entryCap = rc.models.maxEntries;
            }
            if (entries.size() > entryCap) {
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", entries.size() + " entries, at most " + entryCap + " in a formatVersion " + formatVersion + " file");
                throw null;
            }
        }
        // Base formats apply only rc.maxBytes and rc.maxEntries, and they allow no layer, sticker
        // or model image. Particle images were already rejected above.
        if (layerVersion == 0 && stickerVersion == 0) {
            int length = bytes.length;
            int maxBytes = rc.maxBytes;
            if (length > maxBytes) {
                CameraUtil.failWithIllegalInput("E_TOO_LARGE", "file is " + bytes.length + " bytes, cap " + maxBytes + " for a formatVersion " + baseVersion + " file");
                throw null;
            }
            if (entries.size() > maxEntries) {
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", entries.size() + " entries, at most " + maxEntries + " in a formatVersion " + baseVersion + " file");
                throw null;
            }
            if (!layerEntries.isEmpty()) {
                Object first = layerEntries.get(0);
                int version = rc.layers.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
            if (!stickerEntries.isEmpty()) {
                Object first = stickerEntries.get(0);
                int version = rc.stickers.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
            if (!modelEntries.isEmpty()) {
                Object first = modelEntries.get(0);
                int version = rc.models.version;
                CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", "entry \"" + first + "\" is only allowed in a formatVersion " + version + " file");
                throw null;
            }
        }
        // parseLook receives the sets of optional images that are present, so manifest references
        // to missing files fail there. hasLut drives the lut.source consistency checks.
        LookSpec look = parseLook(manifest, entries.containsKey("lut.png"), rc, kotlin.collections.CollectionsKt.toSet(layerEntries), kotlin.collections.CollectionsKt.toSet(stickerEntries),
                kotlin.collections.CollectionsKt.toSet(modelEntries), kotlin.collections.CollectionsKt.toSet(particleEntries));
        List lookStickers = look.stickers;
        byte[] lut = (byte[]) entries.get("lut.png");
        if (lut != null) {
            // The LUT must be lutSize by lutSize, 8-bit RGB and not interlaced. The checks run in
            // that order, so a file with several faults reports only the first one.
            PngHeader header = readPngHeader("E_LUT", lut);
            if (header.width() != lutSize || header.height() != lutSize) {
                CameraUtil.failWithIllegalInput("E_LUT", "LUT must be " + lutSize + "x" + lutSize + ", got " + header.width() + "x" + header.height());
                throw null;
            }
            if (header.colorType() != 2) {
                CameraUtil.failWithIllegalInput("E_LUT", "embedded LUT must be RGB (PNG colour type 2), got colour type " + header.colorType());
                throw null;
            }
            if (header.bitDepth() != 8) {
                CameraUtil.failWithIllegalInput("E_LUT", "embedded LUT must be 8-bit, got " + header.bitDepth() + "-bit");
                throw null;
            }
            if (header.interlace != 0) {
                CameraUtil.failWithIllegalInput("E_LUT", "interlaced LUTs are not supported");
                throw null;
            }
        }
        // Only the JPEG magic bytes of the thumbnail are checked.
        byte[] thumb = (byte[]) entries.get("thumb.jpg");
        // thumb.length < 3 is tested first, so the three index reads cannot go past the end of a
        // short array.
        if (thumb != null && (thumb.length < 3 || thumb[0] != -1 || thumb[1] != -40 || thumb[2] != -1)) {
            CameraUtil.failWithIllegalInput("E_THUMB", "thumb.jpg is not a JPEG");
            throw null;
        }
        LinkedHashMap layerPngs = new LinkedHashMap<>();
        // Layer images are checked whenever layers or stickers are allowed, because parseLook also
        // reads manifest.layers in sticker-capable formats.
        if (layerVersion != 0 || stickerVersion != 0) {
            Iterable lookLayers = look.layers;
            int count = kotlin.collections.CollectionsKt.collectionSizeOrDefault(lookLayers, 10);
            ArrayList listedNames = new ArrayList<>(count);
            for (LayerSpec layer : (Iterable<LayerSpec>) lookLayers) {
                listedNames.add(layer.name());
            }
            Set listed = kotlin.collections.CollectionsKt.toSet(listedNames);
            int size = layerEntries.size();
            int i = 0;
            // Every layer image in the archive must be listed in manifest.layers. parseLook has
            // already checked the reverse: that each listed file is in the archive.
            while (i < size) {
                Object item = layerEntries.get(i);
                i++;
                String name = (String) item;
                if (!listed.contains(name)) {
                    CameraUtil.failWithIllegalInput("E_LAYER", "entry \"" + name + "\" is not referenced by manifest.layers");
                    throw null;
                }
            }
            for (LayerSpec layer : (List<LayerSpec>) look.layers) {
                byte[] png = (byte[]) kotlin.collections.MapsKt.getValue(entries, layer.name());
                PngHeader header = readPngHeader("E_LAYER", png);
                // Each layer must be 8-bit RGBA (colour type 6), not interlaced, and square with a
                // side listed in rc.layers.sizes. For example, a 512x256 image fails as not square
                // before its size is looked up.
                if (header.colorType() != 6 || header.bitDepth() != 8) {
                    CameraUtil.failWithIllegalInput("E_LAYER",
                            layer.name() + " must be 8-bit RGBA (PNG colour type 6), got type " + header.colorType() + " " + header.bitDepth()
                            + "-bit");
                    throw null;
                }
                if (header.interlace != 0) {
                    CameraUtil.failWithIllegalInput("E_LAYER", layer.name().concat(": interlaced PNGs are not supported"));
                    throw null;
                }
                if (header.width() != header.height() || !rc.layers.sizes.contains((int) header.width())) {
                    CameraUtil.failWithIllegalInput("E_LAYER",
                            layer.name() + " must be square, side " + kotlin.collections.CollectionsKt.joinToString(rc.layers.sizes, " / ", "", "", -1, "...", null) + ", got "
                            + header.width() + "x" + header.height());
                    throw null;
                }
                // layerPngs is filled in manifest order, not archive order, and each file appears
                // once because parseLook rejects a repeated file.
                layerPngs.put(layer.name(), png);
            }
        }
        LinkedHashMap stickerPngs = new LinkedHashMap<>();
        if (stickerVersion != 0) {
            int count = kotlin.collections.CollectionsKt.collectionSizeOrDefault(lookStickers, 10);
            ArrayList listedNames = new ArrayList<>(count);
            Iterator stickerIterator = lookStickers.iterator();
            while (stickerIterator.hasNext()) {
                listedNames.add(((StickerSpec) stickerIterator.next()).name());
            }
            Set listed = kotlin.collections.CollectionsKt.toSet(listedNames);
            int size = stickerEntries.size();
            int i = 0;
            while (i < size) {
                Object item = stickerEntries.get(i);
                i++;
                String name = (String) item;
                if (!listed.contains(name)) {
                    CameraUtil.failWithIllegalInput("E_STICKER", "entry \"" + name + "\" is not referenced by manifest.stickers");
                    throw null;
                }
            }
            for (StickerSpec sticker : (List<StickerSpec>) lookStickers) {
                byte[] png = (byte[]) kotlin.collections.MapsKt.getValue(entries, sticker.name());
                PngHeader header = readPngHeader("E_STICKER", png);
                if (header.colorType() != 6 || header.bitDepth() != 8) {
                    CameraUtil.failWithIllegalInput("E_STICKER",
                            sticker.name() + " must be 8-bit RGBA (PNG colour type 6), got type " + header.colorType() + " " + header.bitDepth()
                            + "-bit");
                    throw null;
                }
                if (header.interlace != 0) {
                    CameraUtil.failWithIllegalInput("E_STICKER", sticker.name().concat(": interlaced PNGs are not supported"));
                    throw null;
                }
                // Sticker sides must lie inclusively within [minSide, maxSide]. Widths and heights
                // are longs, so the int limits are widened before comparing.
                int minSide = rc.stickers.minSide;
                int maxSide = rc.stickers.maxSide;
                long min = minSide;
                long max = maxSide;
                if (header.width() < min || header.width() > max || header.height() < min || header.height() > max) {
                    CameraUtil.failWithIllegalInput("E_STICKER", sticker.name() + " sides must be " + min + ".." + max + " px, got " + header.width() + "x" + header.height());
                    throw null;
                }
                LayerSheet sheet = sticker.sheet;
                // A sheet must split the image into whole cells, each side at least minCellSide.
                // For example, 512x256 with 4 cols and 2 rows gives 128x128 cells, while 510x256
                // fails because 510 % 4 is 2.
                if (sheet != null) {
                    int rows = sheet.rows;
                    int cols = sheet.cols;
                    if (header.width() % cols != 0L || header.height() % rows != 0L) {
                        CameraUtil.failWithIllegalInput("E_STICKER",
                                sticker.name() + ": " + header.width() + "x" + header.height() + " px does not divide into " + cols + " x " + rows
                                + " cells");
                        throw null;
                    }
                    long cellWidth = header.width() / cols;
                    long cellHeight = header.height() / rows;
                    int minCellSide = rc.sheets.minCellSide;
                    long minCell = minCellSide;
                    if (cellWidth < minCell || cellHeight < minCell) {
                        CameraUtil.failWithIllegalInput("E_STICKER",
                                sticker.name() + ": cells are " + cellWidth + "x" + cellHeight + " px, each side must be >= " + minCellSide + " px");
                        throw null;
                    }
                }
                stickerPngs.put(sticker.name(), png);
            }
            Iterator frameIterator = lookStickers.iterator();
            // Frames are summed over every sheet in the look, so the cap limits the total, not
            // each sheet. For example, two 40-frame sheets against a maxFrames of 64 fail with 80.
            int frames = 0;
            while (frameIterator.hasNext()) {
                LayerSheet sheet = ((StickerSpec) frameIterator.next()).sheet;
                frames += sheet != null ? sheet.frames : 0;
            }
            if (frames > rc.sheets.maxFrames) {
                CameraUtil.failWithIllegalInput("E_STICKER", "the look's sheets have " + frames + " frames, at most " + rc.sheets.maxFrames + " allowed");
                throw null;
            }
        }
        LinkedHashMap particlePngs = new LinkedHashMap<>();
        // Particle atlases follow the sticker pattern: every atlas image must be referenced, and
        // each referenced atlas passes the format, interlace, side and grid checks.
        if (particleVersion != 0) {
            ParticleLimits particleLimits = rc.particles;
            Iterable lookParticles = look.particles;
            int count = kotlin.collections.CollectionsKt.collectionSizeOrDefault(lookParticles, 10);
            ArrayList listedNames = new ArrayList<>(count);
            for (ParticleSpec particle : (Iterable<ParticleSpec>) lookParticles) {
                listedNames.add(particle.name());
            }
            Set listed = kotlin.collections.CollectionsKt.toSet(listedNames);
            int size = particleEntries.size();
            int i = 0;
            while (i < size) {
                Object item = particleEntries.get(i);
                i++;
                String name = (String) item;
                if (!listed.contains(name)) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE", "entry \"" + name + "\" is not referenced by manifest.particles");
                    throw null;
                }
            }
            for (ParticleSpec particle : (List<ParticleSpec>) look.particles) {
                String name = particle.name();
                // rows and cols come from the emitter spec, already clamped by parseParticleInt,
                // so the grid checks use the clamped counts and not the raw manifest values.
                int rows = particle.rows;
                int cols = particle.cols;
                byte[] png = (byte[]) kotlin.collections.MapsKt.getValue(entries, name);
                PngHeader header = readPngHeader("E_PARTICLE", png);
                if (header.colorType() != 6 || header.bitDepth() != 8) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE",
                            particle.name() + " must be 8-bit RGBA (PNG colour type 6), got type " + header.colorType() + " " + header.bitDepth()
                            + "-bit");
                    throw null;
                }
                if (header.interlace != 0) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE", particle.name().concat(": interlaced PNGs are not supported"));
                    throw null;
                }
                long min = particleLimits.minSide;
                long max = particleLimits.maxSide;
                // The same side, divisibility and cell-size rules as stickers, using the particle
                // limits. Every emitter has a grid, while a sticker's sheet is optional.
                if (header.width() < min || header.width() > max || header.height() < min || header.height() > max) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE",
                            particle.name() + " sides must be " + min + ".." + max + " px, got " + header.width() + "x" + header.height());
                    throw null;
                }
                if (header.width() % cols != 0L || header.height() % rows != 0L) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE",
                            particle.name() + ": " + header.width() + "x" + header.height() + " px does not divide into " + cols + " x " + rows
                            + " cells");
                    throw null;
                }
                long cellWidth = header.width() / cols;
                long cellHeight = header.height() / rows;
                int minCellSide = particleLimits.minCellSide;
                if (cellWidth < minCellSide || cellHeight < minCellSide) {
                    CameraUtil.failWithIllegalInput("E_PARTICLE",
                            particle.name() + ": cells are " + cellWidth + "x" + cellHeight + " px, each side must be >= " + particleLimits.minCellSide + " px");
                    throw null;
                }
                particlePngs.put(particle.name(), png);
            }
        }
        LinkedHashMap modelFiles = new LinkedHashMap<>();
        ArrayList droppedModels = new ArrayList<>();
        ArrayList lookModels = look.models;
        // A format that allows model images, but whose manifest has no models key (so parseLook's
        // modelsAllowed stayed 0), fails here. The error names the first model image.
        if (modelVersion != 0 && lookModels == null) {
            CameraUtil.failWithIllegalInput("E_MODEL",
                    "entry \"" + modelEntries.get(0)
                    + "\" is not referenced by manifest.models (the manifest has no models key)");
            throw null;
        }
        if (modelVersion != 0 && lookModels != null) {
            int count = kotlin.collections.CollectionsKt.collectionSizeOrDefault(lookModels, 10);
            ArrayList listedNames = new ArrayList<>(count);
            int size = lookModels.size();
            int i = 0;
            while (i < size) {
                Object item = lookModels.get(i);
                i++;
                listedNames.add(((ModelSpec) item).file());
            }
            Set listed = kotlin.collections.CollectionsKt.toSet(listedNames);
            int entryCount = modelEntries.size();
            int e = 0;
            while (e < entryCount) {
                Object item = modelEntries.get(e);
                e++;
                String name = (String) item;
                if (!listed.contains(name)) {
                    CameraUtil.failWithIllegalInput("E_MODEL", "entry \"" + name + "\" is not referenced by manifest.models");
                    throw null;
                }
            }
            // Models that fail to load or validate are dropped with a warning instead of failing
            // the file. droppedModels records each one as a (code, file) pair.
            ArrayList keptModels = new ArrayList<>();
            ArrayList lookWarnings = look.warnings;
            // A copy of the look's warnings, extended with the drop notices, goes into the rebuilt
            // LookSpec. The original look is not changed.
            ArrayList warnings = new ArrayList<>(lookWarnings);
            int modelCount = lookModels.size();
            int m = 0;
            while (m < modelCount) {
                Object item = lookModels.get(m);
                m++;
                ModelSpec model = (ModelSpec) item;
                byte[] modelBytes = (byte[]) kotlin.collections.MapsKt.getValue(entries, model.file());
                ParseOutcome outcome;
                try {
                    if (false) {
                        throw (ModelException) null;
                    }
                    // Every throwable from parseGlb becomes a ModelParseError. A ModelException
                    // keeps its own code and message (null becomes an empty string); anything else
                    // gets E_MODEL_PARSE with its toString.
                    ParsedModel parsed = GlbModelLoader.parseGlb(modelBytes);
                    outcome = new ModelParseOk(parsed);
                } catch (ModelException error) {
                    String message = error.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    String code = error.code;
                    outcome = new ModelParseError(code, message);
                } catch (Throwable error) {
                    String message = error.toString();
                    outcome = new ModelParseError("E_MODEL_PARSE", message);
                }
                if (outcome instanceof ModelParseOk) {
                    ValuePair issue;
                    // validateModel runs only when look.formatVersion is at least
                    // rc.modelExtras.version. Older formats keep any model that parses, whatever
                    // its springs, clips, bind or matcap.
                    if (look.formatVersion >= rc.modelExtras.version) {
                        ModelParseOk ok = (ModelParseOk) outcome;
                        int maxJoints = rc.modelExtras.maxChainJoints;
                        issue = validateModel(ok.parsed, model, maxJoints);
                    } else {
                        issue = null;
                    }
                    if (issue == null) {
                        keptModels.add(model);
                        modelFiles.put(model.file(), ((ModelParseOk) outcome).parsed);
                    } else {
                        String file = model.file();
                        droppedModels.add(kotlin.TuplesKt.to(issue.first, file));
                        Object code = issue.first;
                        String name = model.file();
                        Object reason = issue.second;
                        warnings.add(code + ": model " + name + " was dropped (" + reason + ")");
                    }
                } else if (outcome instanceof ModelParseError) {
                    String file = model.file();
                    ModelParseError error = (ModelParseError) outcome;
                    String code = error.code;
                    droppedModels.add(kotlin.TuplesKt.to(code, file));
                    warnings.add(code + ": model " + model.file() + " was dropped (" + error.message + ")");
                }
            }
            // LookSpec is rebuilt with only the kept models and the extended warnings; every other
            // field is carried over unchanged.
            look = new LookSpec(look.id, look.name, look.tone, look.reshape, look.region, look.regionVectors, look.lutSource, look.lutName, warnings,
                    look.formatVersion, look.layers, look.stickers, keptModels, look.occluderEnabled, look.occluderScale, look.particles, look.postFx,
                    look.postFxVector, look.stylize, look.screenFx, look.game, look.tracking, look.mood);
        }
        byte[] thumbBytes = (byte[]) entries.get("thumb.jpg");
        // lut and thumbBytes are null when the archive lacks lut.png or thumb.jpg. The three image
        // maps are empty when their feature is off.
        return new LutFile(look, lut, layerPngs, stickerPngs, thumbBytes, modelFiles, droppedModels, particlePngs);
    }

    /** Reads width, height, bit depth, colour type and interlace from the IHDR chunk. */
    public static PngHeader readPngHeader(String code, byte[] bytes) {
        // Failures throw LutException with the caller's code. sneakyThrow passes it on without a
        // throws clause.
        try {
            // Inputs shorter than 33 bytes cannot hold the signature plus a complete IHDR chunk (8
            // signature bytes, then a 4-byte length, 4-byte type, 13 data bytes and 4-byte CRC),
            // so they are reported as not a PNG.
            notPng: {
                if (bytes.length >= 33) {
                    Iterable signatureRange = kotlin.ranges.RangesKt.until(0, 8);
                    // The range 0 until 8 is never empty, so all eight signature bytes are
                    // compared. The first mismatch leaves notPng and reaches the "not a PNG"
                    // failure.
                    if (!(signatureRange instanceof Collection) || !((Collection) signatureRange).isEmpty()) {
                        Iterator iterator = signatureRange.iterator();
                        while (true) {
                            kotlin.collections.IntIterator indices = (kotlin.collections.IntIterator) iterator;
                            if (!indices.hasNext()) {
                                break;
                            }
                            int index = indices.nextInt();
                            if (bytes[index] != PNG_SIGNATURE[index]) {
                                break notPng;
                            }
                        }
                    }
                    // PNG integers are big-endian. The first chunk's length at offset 8 must be
                    // 13, the size of IHDR data, and its type at offset 12 must read IHDR.
                    ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
                    if (buffer.getInt(8) == 13) {
                        Charset charset = StandardCharsets.ISO_8859_1;
                        if (new String(bytes, 12, 4, charset).equals("IHDR")) {
                            // Width and height are unsigned 32-bit values, masked into longs so
                            // that values above Integer.MAX_VALUE stay positive. Callers compare
                            // these longs against int limits.
                            long width = buffer.getInt(16) & 0xffffffffL;
                            long height = buffer.getInt(20) & 0xffffffffL;
                            // Offsets 24, 25 and 28 hold the bit depth, colour type and interlace
                            // method. The compression and filter bytes in between are not read.
                            int bitDepth = bytes[24] & 0xff;
                            int colorType = bytes[25] & 0xff;
                            int interlace = bytes[28] & 0xff;
                            return new PngHeader(bitDepth, colorType, interlace, width, height);
                        }
                    }
                    // Reached when the signature matches but the first chunk is not a 13-byte
                    // IHDR.
                    throw new LutException(code, "PNG does not start with IHDR");
                }
            }
            throw new LutException(code, "not a PNG");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static TriggerSpec parseLayerTrigger(EffectConfig rc, boolean enabled, ArrayList events, ArrayList warnings, Object value, String path) {
        // Layer triggers use the generic trigger parser with the E_LAYER code and the models'
        // action list. They never get sticker-only actions.
        return parseTrigger(rc, enabled, events, warnings, value, path, "E_LAYER", rc.models.actions);
    }

    /**
     * Returns the all-default trigger when the feature is off (enabled false) or the value is
     * absent or null, so older formats drop a trigger object without a warning. Otherwise event,
     * action and initial must come from their lists, and fadeMs is clamped to fadeRange. Errors
     * carry the caller's code and path.
     */
    public static final TriggerSpec parseTrigger(EffectConfig rc, boolean enabled, List events, ArrayList warnings, Object value, String path, String code,
            ArrayList actions) {
        ModelSection models = rc.models;
        String defaultAction = models.defaultActionName;
        String defaultEvent = models.defaultEventName;
        TriggerLimits limits = rc.triggers;
        String defaultInitial = limits.defaultInitial;
        if (enabled && value != null && !value.equals(JSONObject.NULL)) {
            JSONObject trigger;
            if (value instanceof JSONObject) {
                trigger = (JSONObject) value;
            } else {
                trigger = null;
            }
            if (trigger == null) {
                CameraUtil.failWithIllegalInput(code, path + " must be an object");
                throw null;
            }
            String event = parseTriggerChoice(code, path, trigger.opt("event"), events, defaultEvent, "event");
            String action = parseTriggerChoice(code, path, trigger.opt("action"), actions, defaultAction, "action");
            Object initialValue = trigger.opt("initial");
            ArrayList initials = limits.initials;
            double[] fadeRange = limits.fadeRange;
            String initial = parseTriggerChoice(code, path, initialValue, initials, defaultInitial, "initial");
            // initial matters only for the toggle action. A non-default initial with any other
            // action is warned about and reset to defaultInitial, so the stored spec never
            // combines the two.
            if (!initial.equals(defaultInitial) && !action.equals("toggle")) {
                warnings.add(path + ".initial \"" + initial + "\" only applies to action toggle and was ignored");
                initial = defaultInitial;
            }
            double fadeMs = limits.fadeDefault;
            // has() is true even for a key holding JSON null, which then fails in
            // parseFiniteNumber with E_VALUE. For example, with fadeRange [0, 2000], 5000 becomes
            // 2000 and adds a clamp warning.
            if (trigger.has("fadeMs")) {
                double raw = parseFiniteNumber(trigger.opt("fadeMs"), path + ".fadeMs");
                fadeMs = Math.min(fadeRange[1], Math.max(fadeRange[0], raw));
                if (fadeMs != raw) {
                    warnings.add(path + ".fadeMs=" + raw + " is outside [" + fadeRange[0] + ", " + fadeRange[1] + "] and was clamped to " + fadeMs);
                }
            }
            return new TriggerSpec(event, action, initial, fadeMs);
        }
        return new TriggerSpec(defaultEvent, defaultAction, defaultInitial, limits.fadeDefault);
    }

    /**
     * Builds the default EffectSet for a section. String defaults go to strings; double[] defaults
     * are copied into vectors so that limits is not shared; anything else is cast to Double. Any
     * section other than stylize takes the screenFx params. For stylize, the reveal params are
     * added whenever limits.reveal exists, whatever the format version. The reveal spec itself is
     * null.
     */
    public static EffectSet defaultEffects(EffectLimits limits, String section) {
        LinkedHashMap strings = new LinkedHashMap<>();
        LinkedHashMap numbers = new LinkedHashMap<>();
        LinkedHashMap vectors = new LinkedHashMap<>();
        ArrayList params;
        if (section.equals("stylize")) {
            ConfigSnapshot reveal = limits.reveal;
            params = limits.stylize;
            if (reveal != null) {
                params = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) params, (Iterable) reveal.values);
            }
        } else {
            params = limits.screenFx;
        }
        int size = params.size();
        int i = 0;
        while (i < size) {
            Object item = params.get(i);
            i++;
            LayerParam param = (LayerParam) item;
            Serializable defaultValue = param.defaultValue;
            String name = param.name;
            if (defaultValue instanceof String) {
                strings.put(name, defaultValue);
                continue;
            }
            if (defaultValue instanceof double[]) {
                double[] vector = (double[]) defaultValue;
                vectors.put(name, Arrays.copyOf(vector, vector.length));
                continue;
            }
            numbers.put(name, (Double) defaultValue);
        }
        return new EffectSet(strings, numbers, vectors, null);
    }

    /**
     * Parses stylize or screenFx on top of defaultEffects. Each known param that is present and
     * non-null replaces its default: vectors need three finite numbers, numbers must be finite
     * (int params round half up), and choice params must name an option. revealAllowed adds extra
     * mode options, extra params and a reveal sub-object. An absent or null section returns the
     * defaults.
     */
    public static EffectSet parseEffects(Object value, EffectLimits limits, String section, ArrayList warnings, boolean revealAllowed) {
        try {
            String code;
            if (kotlin.jvm.internal.Intrinsics.areEqual(section, "stylize")) {
                code = "E_STYLIZE";
            } else {
                code = "E_SCREENFX";
            }
            EffectSet defaults = defaultEffects(limits, section);
            if (value != null && !value.equals(JSONObject.NULL)) {
                if (!(value instanceof JSONObject)) {
                    CameraUtil.failWithIllegalInput(code, section.concat(" must be an object"));
                    throw null;
                }
                ArrayList params;
                if (section.equals("stylize")) {
                    params = limits.stylize;
                } else {
                    params = limits.screenFx;
                }
                ConfigSnapshot extension = limits.reveal;
                // With reveal enabled, the mode param is rebuilt with the extension's keys
                // appended to its options, and then the extension's params are appended to the
                // list. For example, options [a, b] plus keys [c] also accept c. Without reveal,
                // those extra params count as unknown and warn.
                if (revealAllowed && section.equals("stylize") && extension != null) {
                    int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(params, 10);
                    ArrayList extended = new ArrayList<>(capacity);
                    int paramCount = params.size();
                    int p = 0;
                    while (p < paramCount) {
                        Object item = params.get(p);
                        p++;
                        LayerParam param = (LayerParam) item;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(param.name, "mode")) {
                            String name = param.name;
                            List choices = param.options;
                            ArrayList modes = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) choices, (Iterable) extension.keys);
                            Serializable defaultValue = param.defaultValue;
                            param = new LayerParam(name, modes, 0.0, 0.0, false, defaultValue);
                        }
                        extended.add(param);
                    }
                    params = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) extended, (Iterable) extension.values);
                }
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                keyLoop: while (keys.hasNext()) {
                    String key = keys.next();
                    // reveal is parsed separately below, so it is skipped here and not reported as
                    // an unknown key.
                    if (revealAllowed && section.equals("stylize") && key.equals("reveal")) {
                        continue;
                    }
                    if (!params.isEmpty()) {
                        int paramCount = params.size();
                        int p = 0;
                        while (p < paramCount) {
                            Object item = params.get(p);
                            p++;
                            if (kotlin.jvm.internal.Intrinsics.areEqual(((LayerParam) item).name, key)) {
                                continue keyLoop;
                            }
                        }
                    }
                    warnings.add(section + "." + key + " is not a known parameter and was ignored");
                }
                LinkedHashMap defaultStrings = defaults.strings;
                // The maps start as copies of the defaults, so unset params keep their defaults.
                // The vector arrays are the ones defaultEffects just copied, so no array in limits
                // can be changed through this EffectSet.
                LinkedHashMap strings = new LinkedHashMap<>(defaultStrings);
                LinkedHashMap defaultNumbers = defaults.numbers;
                LinkedHashMap numbers = new LinkedHashMap<>(defaultNumbers);
                LinkedHashMap defaultVectors = defaults.vectors;
                LinkedHashMap vectors = new LinkedHashMap<>(defaultVectors);
                int paramTotal = params.size();
                int q = 0;
                while (q < paramTotal) {
                    Object item = params.get(q);
                    q++;
                    LayerParam param = (LayerParam) item;
                    String name = param.name;
                    // A key holding JSON null keeps its default, unlike parseParamGroup, where a
                    // present null fails.
                    if (object.has(name) && !object.isNull(name)) {
                        Object raw = object.get(name);
                        List choices = param.options;
                        if (choices == null) {
                            if (param.defaultValue instanceof double[]) {
                                // The labelled block checks all three elements before any is
                                // stored. A non-number or non-finite element leaves the block and
                                // reaches the failure below, so a partly valid vector is never
                                // kept.
                                arrayCheck: {
                                    if (raw instanceof JSONArray) {
                                        JSONArray array = (JSONArray) raw;
                                        if (array.length() == 3) {
                                            Iterable span = kotlin.ranges.RangesKt.until(0, 3);
                                            if (!(span instanceof Collection) || !((Collection) span).isEmpty()) {
                                                Iterator spanIterator = span.iterator();
                                                while (true) {
                                                    kotlin.collections.IntIterator indices = (kotlin.collections.IntIterator) spanIterator;
                                                    if (!indices.hasNext()) {
                                                        break;
                                                    }
                                                    Object element = array.opt(indices.nextInt());
                                                    if (!(element instanceof Number)) {
                                                        break arrayCheck;
                                                    }
                                                    double elementValue = ((Number) element).doubleValue();
                                                    if (Double.isNaN(elementValue) || Double.isInfinite(elementValue)) {
                                                        break arrayCheck;
                                                    }
                                                }
                                            }
                                            double[] vector = new double[3];
                                            for (int k = 0; k < 3; k++) {
                                                Object element = array.get(k);
                                                // Each element is clamped to the param's own min and
                                                // max. The warning path carries the element index,
                                                // and the numbers are printed through formatNumber.
                                                vector[k] = clampEffectParam(warnings, ((Number) element).doubleValue(), param,
                                                        section + "." + name + "[" + k + "]");
                                            }
                                            vectors.put(name, vector);
                                            continue;
                                        }
                                    }
                                }
                                CameraUtil.failWithIllegalInput(code, section + "." + name + " must be an array of 3 numbers");
                                throw null;
                            }
                            if (raw instanceof Number) {
                                Number number = (Number) raw;
                                double doubleValue = number.doubleValue();
                                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                                    double numberValue = number.doubleValue();
                                    if (param.isInt) {
                                        // Integer params round half up before clamping: 2.5
                                        // becomes 3 and -2.5 becomes -2.
                                        numberValue = Math.floor(numberValue + 0.5);
                                    }
                                    numbers.put(name, clampEffectParam(warnings, numberValue, param, StringUtil.concat(section, ".", name)));
                                    continue;
                                }
                            }
                            CameraUtil.failWithIllegalInput(code, section + "." + name + " must be a finite number, got " + JSONObject.wrap(raw));
                            throw null;
                        }
                        // A choice param accepts only a string from its options. For example, 1 or
                        // "" fails even when some option looks similar, and the error lists the
                        // options joined with " | ".
                        if (!(raw instanceof String) || !choices.contains(raw)) {
                            CameraUtil.failWithIllegalInput(code, section + "." + name + " must be one of " + kotlin.collections.CollectionsKt.joinToString(param.options, " | ", "", "", -1, "...", null)
                                    + ", got " + JSONObject.wrap(raw));
                            throw null;
                        }
                        strings.put(name, raw);
                    }
                }
                RevealSpec reveal;
                // reveal is read only when allowed. extension.extras lists its params: the choice
                // param sets mode, and the numeric ones fill revealNumbers.
                if (revealAllowed && section.equals("stylize") && extension != null) {
                    ArrayList revealParams = extension.extras;
                    if (object.has("reveal") && !object.isNull("reveal")) {
                        Object revealValue = object.get("reveal");
                        if (!(revealValue instanceof JSONObject)) {
                            CameraUtil.failWithIllegalInput("E_STYLIZE", "stylize.reveal must be an object");
                            throw null;
                        }
                        JSONObject revealObject = (JSONObject) revealValue;
                        Iterator<String> revealKeys = revealObject.keys();
                        revealKeyLoop: while (revealKeys.hasNext()) {
                            String key = revealKeys.next();
                            if (!revealParams.isEmpty()) {
                                int revealCount = revealParams.size();
                                int r = 0;
                                while (r < revealCount) {
                                    Object item = revealParams.get(r);
                                    r++;
                                    if (kotlin.jvm.internal.Intrinsics.areEqual(((LayerParam) item).name, key)) {
                                        continue revealKeyLoop;
                                    }
                                }
                            }
                            warnings.add("stylize.reveal." + key + " is not a known parameter and was ignored");
                        }
                        HashMap revealNumbers = new HashMap<>();
                        int revealCount = revealParams.size();
                        // mode starts empty and takes the choice param's default, then any valid
                        // value. revealNumbers likewise starts each numeric param at its default
                        // before a present value replaces it.
                        String mode = "";
                        int r = 0;
                        while (r < revealCount) {
                            Object item = revealParams.get(r);
                            r++;
                            LayerParam param = (LayerParam) item;
                            String name = param.name;
                            double min = param.min;
                            double max = param.max;
                            List choices = param.options;
                            Serializable defaultValue = param.defaultValue;
                            if (choices != null) {
                                mode = (String) defaultValue;
                            } else {
                                revealNumbers.put(name, (Double) defaultValue);
                            }
                            if (revealObject.has(name) && !revealObject.isNull(name)) {
                                Object raw = revealObject.get(name);
                                if (choices != null) {
                                    if (!(raw instanceof String) || !choices.contains(raw)) {
                                        CameraUtil.failWithIllegalInput("E_STYLIZE",
                                                "stylize.reveal." + name + " must be one of "
                                                + kotlin.collections.CollectionsKt.joinToString(param.options, " | ", "", "", -1, "...", null) + ", got "
                                                + JSONObject.wrap(raw));
                                        throw null;
                                    }
                                    mode = (String) raw;
                                    continue;
                                }
                                if (raw instanceof Number) {
                                    Number number = (Number) raw;
                                    double doubleValue = number.doubleValue();
                                    if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                                        double numberValue = number.doubleValue();
                                        // Reveal numbers are clamped without rounding, even for
                                        // params that would round in the main section.
                                        double clamped = Math.min(max, Math.max(min, numberValue));
                                        if (clamped != numberValue) {
                                            warnings.add("stylize.reveal." + name + "=" + formatNumber(numberValue) + " is outside ["
                                                    + formatNumber(min) + ", " + formatNumber(max) + "] and was clamped to " + formatNumber(clamped));
                                        }
                                        revealNumbers.put(name, clamped);
                                        continue;
                                    }
                                }
                                CameraUtil.failWithIllegalInput("E_STYLIZE",
                                        "stylize.reveal." + name + " must be a finite number, got " + JSONObject.wrap(raw));
                                throw null;
                            }
                        }
                        // RevealSpec needs numeric extras named seconds and fromPixelSize;
                        // getValue throws NoSuchElementException when either is missing from
                        // revealNumbers.
                        double seconds = ((Number) kotlin.collections.MapsKt.getValue(revealNumbers, "seconds")).doubleValue();
                        double fromPixelSize = ((Number) kotlin.collections.MapsKt.getValue(revealNumbers, "fromPixelSize")).doubleValue();
                        reveal = new RevealSpec(mode, seconds, fromPixelSize);
                    } else {
                        reveal = null;
                    }
                } else {
                    reveal = null;
                }
                return new EffectSet(strings, numbers, vectors, reveal);
            }
            // No object for this section: the defaults are returned as they are, with reveal null.
            return defaults;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fails with E_GAME unless the sticker at index has a sprite sheet with at least minFrames
     * frames. index must already be a valid sticker index, which parseStickerIndex ensures before
     * the game calls this.
     */
    public static final void checkSpriteFrames(ArrayList stickers, int index, int minFrames, String path) {
        LayerSheet sheet = ((StickerSpec) stickers.get(index)).sheet;
        if (sheet == null || sheet.frames < minFrames) {
            CameraUtil.failWithIllegalInput("E_GAME", path + ": sticker " + index + " must be a sprite sheet with at least " + minFrames + " frames");
            throw null;
        }
    }

    public static final boolean isAbsent(Object value) {
        // A missing key (opt returns null) and an explicit JSON null are treated the same way.
        return value == null || value.equals(JSONObject.NULL);
    }

    /** Scans the raw text of a section for an exponent literal that overflows to infinity. */
    public static boolean hasInfiniteNumberIn(String json, String section) {
        // Runs only when the raw text declares a formatVersion that matches this list. The
        // negative lookahead keeps longer numbers, such as 160 or 16.5, from matching 16.
        Pattern versionPattern = Pattern.compile("\"formatVersion\"\\s*:\\s*(?:1[6789]|2[01])(?![0-9.eE])");
        Matcher versionMatcher = versionPattern.matcher(json);
        if (new kotlin.text.Regex(versionPattern).find(json, 0) != null) {
            // Finds the first "section": { in the text, even when it sits inside another object.
            Pattern sectionPattern = Pattern.compile("\"" + section + "\"\\s*:\\s*\\{");
            Matcher sectionMatcher = sectionPattern.matcher(json);
            kotlin.text.MatchResult sectionHit = new kotlin.text.Regex(sectionPattern).find(json, 0);
            if (sectionHit != null) {
                // The scan stops at the first } after the match, so numbers inside a nested object
                // past its first closing brace are not seen. With no closing brace, the scan runs
                // to the end of the text.
                int close = kotlin.text.StringsKt.indexOf(json, '}', sectionHit.getRange().getLast(), false);
                int end = close < 0 ? json.length() : close;
                // Only literals with an exponent part are tested. For example, -2e400 parses to
                // -Infinity and returns true, while 2e10 stays finite.
                kotlin.sequences.Sequence numbers = new kotlin.text.Regex("-?\\d+(\\.\\d+)?[eE][+-]?\\d+").findAll(json.substring(sectionHit.getRange().getLast(), end), 0);
                Iterator numberIterator = numbers.iterator();
                while (numberIterator.hasNext()) {
                    String literal = ((kotlin.text.MatchResult) numberIterator.next()).getValue();
                    if (Double.isInfinite(Double.parseDouble(literal))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the key's range and defaults in the particle limit maps and delegates to
     * parseNumberArray. getValue throws NoSuchElementException when either map lacks the key.
     */
    public static final double[] parseParticleArray(ParticleLimits limits, String path, JSONObject object, ArrayList warnings, String key, int count)
            throws JSONException, LutException {
        return parseNumberArray(path, object, warnings, key, count, (double[]) kotlin.collections.MapsKt.getValue(limits.arrayRanges, key), (double[]) kotlin.collections.MapsKt.getValue(limits.arrayDefaults, key));
    }

    /**
     * Reads a fixed-length numeric array. An absent or null value gives a copy of defaults; a
     * count-long array of finite numbers gives each element clamped to [range[0], range[1]];
     * anything else throws LutException E_PARTICLE. For example, count 2, range [0, 10] and value
     * [-1, 4] give [0, 4] with one warning.
     */
    public static final double[] parseNumberArray(String path, JSONObject object, ArrayList warnings, String key, int count, double[] range,
            double[] defaults) throws JSONException, LutException {
        Object value = object.opt(key);
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, JSONObject.NULL)) {
            value = null;
        }
        if (value == null) {
            // A copy is returned, so changing the result cannot change the defaults held in the
            // limits.
            return Arrays.copyOf(defaults, defaults.length);
        }
        // All elements are checked before any is clamped, so an invalid array adds no clamp
        // warnings for its earlier elements.
        invalid: {
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                if (array.length() == count) {
                    Iterable span = kotlin.ranges.RangesKt.until(0, count);
                    if (!(span instanceof Collection) || !((Collection) span).isEmpty()) {
                        Iterator iterator = span.iterator();
                        while (true) {
                            kotlin.collections.IntIterator indices = (kotlin.collections.IntIterator) iterator;
                            if (!indices.hasNext()) {
                                break;
                            }
                            Object element = array.opt(indices.nextInt());
                            if (!(element instanceof Number)) {
                                break invalid;
                            }
                            double elementValue = ((Number) element).doubleValue();
                            if (Double.isNaN(elementValue) || Double.isInfinite(elementValue)) {
                                break invalid;
                            }
                        }
                    }
                    double[] result = new double[count];
                    for (int k = 0; k < count; k++) {
                        Object element = array.get(k);
                        result[k] = clampParticleValue(warnings, ((Number) element).doubleValue(), range[0], range[1], path + "." + key + "[" + k + "]");
                    }
                    return result;
                }
            }
        }
        String message = path + "." + key + " must be an array of " + count + " numbers";
        throw new LutException("E_PARTICLE", message);
    }

    /**
     * Model-section vector. An absent or null value gives a copy of defaults; otherwise it needs
     * exactly three finite numbers, each clamped to the range, or it fails with E_MODEL. Elements
     * are checked and clamped one at a time, so earlier elements may already have warned when a
     * later one fails.
     */
    public static final double[] parseVec3(ArrayList warnings, Object value, double[] range, double[] defaults, String path) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                if (array.length() == 3) {
                    double[] result = new double[3];
                    for (int k = 0; k < 3; k++) {
                        result[k] = clampModelValue(warnings, requireFiniteDouble(array.opt(k), path + "[" + k + "]"), range, path + "[" + k + "]");
                    }
                    return result;
                }
            }
            CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an array of 3 numbers"));
            throw null;
        }
        return Arrays.copyOf(defaults, defaults.length);
    }

    /**
     * The same contract as parseVec3, but each element goes through NumberReader.read, whose
     * result is cast to Number. Warnings go to clamp.warnings.
     */
    public static final double[] parseModelVec3(ClampContext clamp, Object value, double[] range, double[] defaults, String path) {
        NumberReader reader = NumberReader.INSTANCE;
        if (isAbsent(value)) {
            return Arrays.copyOf(defaults, defaults.length);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (array.length() == 3) {
                double[] result = new double[3];
                for (int k = 0; k < 3; k++) {
                    Object element = reader.read(array.opt(k), path + "[" + k + "]");
                    String elementPath = path + "[" + k + "]";
                    double elementValue = ((Number) element).doubleValue();
                    result[k] = clampModelValue(clamp.warnings, elementValue, range, elementPath);
                }
                return result;
            }
        }
        CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an array of 3 numbers"));
        throw null;
    }

    /**
     * scalarRanges entries hold [min, max, default]. An absent or null value returns range[2]
     * unclamped; anything else must be a finite number, which is then clamped.
     */
    public static final double parseParticleNumber(ParticleLimits limits, String path, JSONObject object, ArrayList warnings, String key) {
        double[] range = (double[]) kotlin.collections.MapsKt.getValue(limits.scalarRanges, key);
        Object value = object.opt(key);
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, JSONObject.NULL)) {
            value = null;
        }
        if (value == null) {
            return range[2];
        }
        return clampParticleValue(warnings, parseFiniteNumber(value, path + "." + key), range[0], range[1], StringUtil.concat(path, ".", key));
    }

    /**
     * Accepts any Number that is neither NaN nor infinite. A string such as "5" fails with
     * E_VALUE, and the message shows the value in JSON form.
     */
    public static double parseFiniteNumber(Object value, String path) {
        if (!(value instanceof Number)) {
            CameraUtil.failWithIllegalInput("E_VALUE", path + " must be a number, got " + JSONObject.wrap(value));
            throw null;
        }
        double doubleValue = ((Number) value).doubleValue();
        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
            CameraUtil.failWithIllegalInput("E_VALUE", path.concat(" is not finite"));
            throw null;
        }
        return doubleValue;
    }

    /**
     * Clamps into [min, max] and warns only when the value changed. For example, 12 in [0, 10]
     * returns 10 and warns "...=12.0 is outside [0.0, 10.0] and was clamped to 10.0", since plain
     * double concatenation always shows a fraction.
     */
    public static final double clampParticleValue(ArrayList warnings, double value, double min, double max, String path) {
        // Math.max runs before Math.min, so if min exceeds max the result is max.
        double clamped = Math.min(max, Math.max(min, value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + value + " is outside [" + min + ", " + max + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * The same clamp, with the bounds read from range[0] and range[1]. Any further element, such
     * as a default, is ignored.
     */
    public static final double clampModelValue(ArrayList warnings, double value, double[] range, String path) {
        double clamped = Math.min(range[1], Math.max(range[0], value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + value + " is outside [" + range[0] + ", " + range[1] + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * Reads a .gfx archive: a ZIP with STORED entries only, no comments, extra
     * fields or gaps, laid out exactly as its central directory describes.
     */
    public static LinkedHashMap readZipEntries(byte[] bytes, EffectConfig rc) {
        ArrayList requiredEntries = rc.requiredEntries;
        int maxBytes = rc.maxBytes;
        // The largest cap over all formats gives a first, loose check. The exact caps for the
        // file's formatVersion are applied later in parseManifest, once the manifest has been
        // read.
        int[] entryCaps = new int[4];
        int[] byteCaps = new int[3];
        LayerLimits layers = rc.layers;
        ArrayList layerNames = layers.names;
        byteCaps[0] = layers.maxBytes;
        StickerSection stickers = rc.stickers;
        ArrayList stickerNames = stickers.names;
        byteCaps[1] = stickers.maxBytes;
        ModelSection models = rc.models;
        ArrayList modelNames = models.names;
        byteCaps[2] = models.maxBytes;
        int byteCap = kotlin.comparisons.ComparisonsKt.maxOf(maxBytes, byteCaps);
        int maxEntries = rc.maxEntries;
        entryCaps[0] = layers.maxEntries;
        entryCaps[1] = stickers.maxEntries;
        entryCaps[2] = models.maxEntries;
        ParticleLimits particles = rc.particles;
        ArrayList particleNames = particles.names;
        entryCaps[3] = particles.maxEntriesWithModel;
        int entryCap = kotlin.comparisons.ComparisonsKt.maxOf(maxEntries, entryCaps);
        // For example, with caps of 2, 4 and 8 MB and rc.maxBytes of 1 MB, the limit here is 8 MB.
        // A 5 MB base-format file passes this check and fails later in parseManifest.
        if (bytes.length > byteCap) {
            CameraUtil.failWithIllegalInput("E_TOO_LARGE", "file is " + bytes.length + " bytes, cap " + byteCap);
            throw null;
        }
        // 22 bytes is the size of an end-of-archive record without a comment, so nothing shorter
        // can be a ZIP.
        if (bytes.length < 22) {
            CameraUtil.failWithIllegalInput("E_NOT_ZIP", "too short to be a .gfx");
            throw null;
        }
        // ZIP fields are little-endian, unlike the big-endian PNG fields in readPngHeader.
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Allowed names are the union of the required, base, layer, sticker, model and particle
        // names. Any other name fails, even if nothing references it.
        Set allowedNames = kotlin.collections.CollectionsKt.toSet(kotlin.collections.CollectionsKt.plus((Collection) kotlin.collections.CollectionsKt.plus((Collection) kotlin.collections.CollectionsKt.plus((Collection)
                kotlin.collections.CollectionsKt.plus((Collection) kotlin.collections.CollectionsKt.plus((Collection) requiredEntries, (Iterable) rc.baseEntries), (Iterable) layerNames), (Iterable) stickerNames), (Iterable) modelNames), (Iterable) particleNames));
        // Per-entry byte caps: fixed caps for manifest.json, lut.png and thumb.jpg, then one cap
        // per image family. Each putAll overwrites, so a name listed in two families takes the
        // later family's cap.
        kotlin.Pair[] baseCaps = new kotlin.Pair[3];
        Integer manifestCap = rc.manifestCap;
        baseCaps[0] = new kotlin.Pair("manifest.json", manifestCap);
        Integer lutCap = rc.lutCap;
        baseCaps[1] = new kotlin.Pair("lut.png", lutCap);
        Integer thumbCap = rc.thumbCap;
        baseCaps[2] = new kotlin.Pair("thumb.jpg", thumbCap);
        Map fixedCaps = kotlin.collections.MapsKt.mapOf(baseCaps);
        int layerCapacity;
        Map layerCaps = new LinkedHashMap<>((layerCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(layerNames, 10))) < 16 ? 16 : layerCapacity);
        int layerCount = layerNames.size();
        int l = 0;
        while (l < layerCount) {
            Object name = layerNames.get(l);
            l++;
            layerCaps.put(name, layers.entryCap);
        }
        AbstractMap withLayers = new LinkedHashMap<>(fixedCaps);
        withLayers.putAll(layerCaps);
        int stickerCapacity;
        Map stickerCaps = new LinkedHashMap<>((stickerCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(stickerNames, 10))) < 16 ? 16 : stickerCapacity);
        int stickerCount = stickerNames.size();
        int s = 0;
        while (s < stickerCount) {
            Object name = stickerNames.get(s);
            s++;
            stickerCaps.put(name, stickers.entryCap);
        }
        AbstractMap withStickers = new LinkedHashMap<>(withLayers);
        withStickers.putAll(stickerCaps);
        int modelCapacity;
        Map modelCaps = new LinkedHashMap<>((modelCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(modelNames, 10))) < 16 ? 16 : modelCapacity);
        int modelCount = modelNames.size();
        int m = 0;
        while (m < modelCount) {
            Object name = modelNames.get(m);
            m++;
            modelCaps.put(name, models.entryCap);
        }
        AbstractMap withModels = new LinkedHashMap<>(withStickers);
        withModels.putAll(modelCaps);
        int particleCapacity;
        Map particleCaps = new LinkedHashMap<>((particleCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(particleNames, 10))) < 16 ? 16 : particleCapacity);
        int particleCount = particleNames.size();
        int p = 0;
        while (p < particleCount) {
            Object name = particleNames.get(p);
            p++;
            particleCaps.put(name, particles.entryCap);
        }
        AbstractMap entryByteCaps = new LinkedHashMap<>(withModels);
        entryByteCaps.putAll(particleCaps);
        int length = bytes.length;
        // The end record must start exactly at length - 22, which holds only when the archive has
        // no comment and no trailing bytes.
        int endRecord = length - 22;
        if ((buffer.getInt(endRecord) & 0xffffffffL) != 101010256L) {
            CameraUtil.failWithIllegalInput("E_NOT_ZIP", "no end-of-archive record at the end (truncated, or has a comment)");
            throw null;
        }
        // The disk-number fields at -18 and -16 must both be 0: a single-disk archive.
        if ((buffer.getShort(length - 18) & 0xffff) != 0 || (buffer.getShort(length - 16) & 0xffff) != 0) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "multi-disk archives are not supported");
            throw null;
        }
        // The entry count on this disk (-14) and the total count (-12) must agree. The count then
        // has to be between 1 and the loose entry cap.
        int entryCount = buffer.getShort(length - 14) & 0xffff;
        if (entryCount != (buffer.getShort(length - 12) & 0xffff)) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "entry counts disagree");
            throw null;
        }
        if (entryCount == 0) {
            CameraUtil.failWithIllegalInput("E_MISSING_MANIFEST", "archive is empty");
            throw null;
        }
        if (entryCount > entryCap) {
            CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY", entryCount + " entries, at most " + entryCap + " allowed");
            throw null;
        }
        // Directory size at -10 and offset at -6 are read as unsigned. The comment length at -2
        // must be 0.
        long directorySize = buffer.getInt(length - 10) & 0xffffffffL;
        long directoryOffset = buffer.getInt(length - 6) & 0xffffffffL;
        if ((buffer.getShort(length - 2) & 0xffff) != 0) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "archive comments are not allowed");
            throw null;
        }
        // The directory must end exactly where the end record starts. For example, in a 1000-byte
        // file the record is at 978, so offset 919 with size 59 passes and offset 919 with size 60
        // fails.
        if (directorySize + directoryOffset != endRecord) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "central directory does not end where the end record starts");
            throw null;
        }
        int directoryStart = (int) directoryOffset;
        LinkedHashMap entries = new LinkedHashMap<>();
        // expectedOffset is where the next local header must begin. Entries must be packed from
        // byte 0 in directory order, with no gaps and no leading data.
        long expectedOffset = 0L;
        int cursor = directoryStart;
        int entry = 0;
        while (entry < entryCount) {
            // Each central directory header has a 46-byte fixed part before the name. That part
            // must end before the end record and start with the directory-entry signature.
            int nameStart = cursor + 46;
            if (nameStart > endRecord || (buffer.getInt(cursor) & 0xffffffffL) != 33639248L) {
                CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "bad central directory entry " + entry);
                throw null;
            }
            // Fixed fields: flags at +8, method at +10, CRC at +16, compressed size at +20, size
            // at +24, then name, extra and comment lengths at +28, +30 and +32, and the local
            // header offset at +42.
            short flags = buffer.getShort(cursor + 8);
            int method = buffer.getShort(cursor + 10) & 0xffff;
            int crcRaw = buffer.getInt(cursor + 16);
            int flagBits = flags & 0xffff;
            int compressedRaw = buffer.getInt(cursor + 20);
            long crc = crcRaw & 0xffffffffL;
            int sizeRaw = buffer.getInt(cursor + 24);
            long compressedSize = compressedRaw & 0xffffffffL;
            int nameLength = buffer.getShort(cursor + 28) & 0xffff;
            int extraLength = buffer.getShort(cursor + 30) & 0xffff;
            int commentLength = buffer.getShort(cursor + 32) & 0xffff;
            int offsetRaw = buffer.getInt(cursor + 42);
            long size = sizeRaw & 0xffffffffL;
            long offset = offsetRaw & 0xffffffffL;
            int nameEnd = nameStart + nameLength;
            if (nameEnd > endRecord) {
                CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "central directory entry " + entry + " runs past its end");
                throw null;
            }
            Charset charset = StandardCharsets.ISO_8859_1;
            // ISO-8859-1 maps each byte to one char, so the name has exactly nameLength
            // characters, whatever its bytes are.
            String name = new String(bytes, nameStart, nameEnd - nameStart, charset);
            // Bit 0 of the flags marks encryption and gets its own error code before the general
            // flag check.
            if ((flags & 1) != 0) {
                CameraUtil.failWithIllegalInput("E_ENCRYPTED", "entry \"" + name + "\" is encrypted");
                throw null;
            }
            // Only entries with every flag bit clear are accepted. Any other flags fail at the end
            // of this iteration, with their value in hex.
            if (flagBits == 0) {
                // Method 0 is the only accepted method, as the message names: the data must be
                // stored uncompressed. The two sizes must then be equal.
                if (method != 0) {
                    CameraUtil.failWithIllegalInput("E_COMPRESSED",
                            "entry \"" + name + "\" is compressed (method " + method + "); .gfx entries must be STORED");
                    throw null;
                }
                if (compressedSize != size) {
                    CameraUtil.failWithIllegalInput("E_COMPRESSED", "entry \"" + name + "\" sizes disagree");
                    throw null;
                }
                if (extraLength != 0 || commentLength != 0) {
                    CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "entry \"" + name + "\" carries extra fields or a comment");
                    throw null;
                }
                if (!allowedNames.contains(name)) {
                    CameraUtil.failWithIllegalInput("E_EXTRA_ENTRY",
                            "entry name \"" + name + "\" is not allowed (only " + kotlin.collections.CollectionsKt.joinToString(allowedNames, ", ", "", "", -1, "...", null)
                            + ")");
                    throw null;
                }
                if (entries.containsKey(name)) {
                    CameraUtil.failWithIllegalInput("E_DUPLICATE_ENTRY", "entry \"" + name + "\" appears twice");
                    throw null;
                }
                // The size is compared with this name's cap. getValue throws
                // NoSuchElementException for an allowed name that has no cap entry.
                if (size > ((Number) kotlin.collections.MapsKt.getValue(entryByteCaps, name)).intValue()) {
                    CameraUtil.failWithIllegalInput("E_ENTRY_TOO_LARGE", "\"" + name + "\" is " + size + " bytes, cap " + kotlin.collections.MapsKt.getValue(entryByteCaps, name));
                    throw null;
                }
                if (offset != expectedOffset) {
                    CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "entry \"" + name + "\" starts at " + offset + ", expected " + expectedOffset);
                    throw null;
                }
                // offset equals expectedOffset, which never exceeds directoryStart, so the int
                // cast keeps its value.
                int local = (int) offset;
                int localNameStart = local + 30;
                // The 30-byte local header must fit before the central directory and begin with
                // the local-header signature.
                if (localNameStart > directoryStart || (buffer.getInt(local) & 0xffffffffL) != 67324752L) {
                    CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "bad local header for \"" + name + "\"");
                    throw null;
                }
                // The local header must repeat the directory: zero flags and method at +6 and +8,
                // the same CRC and sizes at +14, +18 and +22, the same name length at +26, and no
                // extra field at +28.
                if ((buffer.getShort(local + 6) & 0xffff) == 0 && (buffer.getShort(local + 8) & 0xffff) == 0
                        && (buffer.getInt(local + 14) & 0xffffffffL) == crc
                        && (buffer.getInt(local + 18) & 0xffffffffL) == compressedSize
                        && (buffer.getInt(local + 22) & 0xffffffffL) == size && (buffer.getShort(local + 26) & 0xffff) == nameLength) {
                    if ((buffer.getShort(local + 28) & 0xffff) == 0) {
                        int dataStart = localNameStart + nameLength;
                        if (dataStart > directoryStart) {
                            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "local name for \"" + name + "\" runs past the central directory");
                            throw null;
                        }
                        if (!new String(bytes, localNameStart, dataStart - localNameStart, charset).equals(name)) {
                            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "local name mismatch for \"" + name + "\"");
                            throw null;
                        }
                        // The next entry must start right after this one's data. For example, a
                        // 13-character name at offset 0 with 876 data bytes puts the next header
                        // at 30 + 13 + 876 = 919.
                        expectedOffset = dataStart + size;
                        if (expectedOffset > directoryStart) {
                            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "\"" + name + "\" runs past the central directory (truncated?)");
                            throw null;
                        }
                        int dataEnd = (int) expectedOffset;
                        byte[] data = Arrays.copyOfRange(bytes, dataStart, dataEnd);
                        int dataLength = data.length;
                        // Since entries are stored uncompressed, the CRC32 of the raw bytes must
                        // equal the directory's CRC. Otherwise the file fails with E_CRC.
                        CRC32 checksum = new CRC32();
                        checksum.update(data, 0, dataLength);
                        if (checksum.getValue() != crc) {
                            CameraUtil.failWithIllegalInput("E_CRC", "\"" + name + "\" is corrupt (CRC mismatch)");
                            throw null;
                        }
                        entries.put(name, data);
                        // Advance past the fixed header and the name; the extra and comment
                        // lengths are already known to be 0.
                        cursor = nameLength + 46 + cursor;
                        entry++;
                        continue;
                    }
                }
                CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "local header for \"" + name + "\" disagrees with the central directory");
                throw null;
            }
            String hexFlags = Integer.toString(flagBits, 16);
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "entry \"" + name + "\" has unsupported flags 0x" + hexFlags);
            throw null;
        }
        // After the loop, the last entry's data must end exactly where the directory starts.
        if (expectedOffset != directoryOffset) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "unaccounted bytes between the last entry and the central directory");
            throw null;
        }
        // The directory headers must fill exactly directorySize bytes, so nothing may follow the
        // last header.
        if (cursor != endRecord) {
            CameraUtil.failWithIllegalInput("E_ZIP_STRUCTURE", "central directory is longer than its entries");
            throw null;
        }
        // Required names are checked last, after structure and CRCs. Any missing one fails with
        // E_MISSING_MANIFEST, whatever its name.
        int requiredCount = requiredEntries.size();
        int r = 0;
        while (r < requiredCount) {
            Object item = requiredEntries.get(r);
            r++;
            String required = (String) item;
            if (!entries.containsKey(required)) {
                CameraUtil.failWithIllegalInput("E_MISSING_MANIFEST", "required entry \"" + required + "\" is missing");
                throw null;
            }
        }
        // The map keeps archive order, which parseManifest's image scans and error messages rely
        // on.
        return entries;
    }

    /**
     * Parses tracking. Only needs is read; it must be an array of distinct names from
     * limits.needs. Absent or null needs gives kotlin.collections.CollectionsKt.emptyList(), and any other key gets a warning.
     */
    public static List parseTracking(Object value, MoodLimits limits, ArrayList warnings) {
        try {
            JSONObject tracking;
            if (value instanceof JSONObject) {
                tracking = (JSONObject) value;
            } else {
                tracking = null;
            }
            if (tracking == null) {
                CameraUtil.failWithIllegalInput("E_TRACKING", "tracking must be an object");
                throw null;
            }
            // Only needs is read. Every other key warns, in the order keys() yields.
            Iterator<String> keys = tracking.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!kotlin.jvm.internal.Intrinsics.areEqual(key, "needs")) {
                    warnings.add("tracking." + key + " is not a known parameter and was ignored");
                }
            }
            Object needsValue = tracking.opt("needs");
            if (needsValue != null && !needsValue.equals(JSONObject.NULL)) {
                JSONArray array;
                if (needsValue instanceof JSONArray) {
                    array = (JSONArray) needsValue;
                } else {
                    array = null;
                }
                if (array == null) {
                    CameraUtil.failWithIllegalInput("E_TRACKING", "tracking.needs must be an array");
                    throw null;
                }
                ArrayList needs = new ArrayList<>();
                int length = array.length();
                int i = 0;
                while (i < length) {
                    // A JSON null element is not a String, so it fails the membership check like
                    // any other bad value.
                    Object need = array.get(i);
                    if (!(need instanceof String) || !limits.needs.contains(need)) {
                        CameraUtil.failWithIllegalInput("E_TRACKING",
                                "tracking.needs[" + i + "] must be one of " + kotlin.collections.CollectionsKt.joinToString(limits.needs, " | ", "", "", -1, "...", null)
                                + ", got " + JSONObject.wrap(need));
                        throw null;
                    }
                    // Duplicates fail. The second copy of a name is reported at its own index,
                    // after the first copy was accepted.
                    if (needs.contains(need)) {
                        CameraUtil.failWithIllegalInput("E_TRACKING", "tracking.needs[" + i + "]: \"" + need + "\" is listed twice");
                        throw null;
                    }
                    needs.add(need);
                    i++;
                }
                // The manifest's order is kept. An empty array gives an empty list, as an absent
                // needs does.
                return needs;
            }
            return kotlin.collections.CollectionsKt.emptyList();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean hasInfiniteMoodValue(String json) {
        // The same raw-text scan as hasInfiniteNumberIn, fixed to the mood section, with its own
        // formatVersion pattern and the same first-closing-brace bound.
        Pattern versionPattern = Pattern.compile("\"formatVersion\"\\s*:\\s*(?:20|21)(?![0-9.eE])");
        Matcher versionMatcher = versionPattern.matcher(json);
        if (new kotlin.text.Regex(versionPattern).find(json, 0) != null) {
            Pattern moodPattern = Pattern.compile("\"mood\"\\s*:\\s*\\{");
            Matcher moodMatcher = moodPattern.matcher(json);
            kotlin.text.MatchResult moodHit = new kotlin.text.Regex(moodPattern).find(json, 0);
            if (moodHit != null) {
                int close = kotlin.text.StringsKt.indexOf(json, '}', moodHit.getRange().getLast(), false);
                int end = close < 0 ? json.length() : close;
                kotlin.sequences.Sequence numbers = new kotlin.text.Regex("-?\\d+(\\.\\d+)?[eE][+-]?\\d+").findAll(json.substring(moodHit.getRange().getLast(), end), 0);
                Iterator numberIterator = numbers.iterator();
                while (numberIterator.hasNext()) {
                    String literal = ((kotlin.text.MatchResult) numberIterator.next()).getValue();
                    if (Double.isInfinite(Double.parseDouble(literal))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clamps a postFx value into [range[0], range[1]]. The warning prints values with plain double
     * formatting, for example 2.0 rather than 2.
     */
    public static final double clampPostFxValue(ArrayList warnings, double value, double[] range, String path) {
        double clamped = Math.min(range[1], Math.max(range[0], value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + value + " is outside [" + range[0] + ", " + range[1] + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * An absent or null value gives an empty array; a non-array fails with E_MODEL at the given
     * path.
     */
    public static final JSONArray optModelArray(Object value, String path) {
        if (isAbsent(value)) {
            return new JSONArray();
        }
        if (!(value instanceof JSONArray)) {
            CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be an array"));
            throw null;
        }
        return (JSONArray) value;
    }

    public static boolean hasInfinitePostFxValue(String json) {
        // The same raw-text scan as hasInfiniteNumberIn, fixed to postFx, with its own
        // formatVersion pattern.
        Pattern versionPattern = Pattern.compile("\"formatVersion\"\\s*:\\s*(?:1[36789]|2[01])(?![0-9.eE])");
        Matcher versionMatcher = versionPattern.matcher(json);
        if (new kotlin.text.Regex(versionPattern).find(json, 0) != null) {
            Pattern postFxPattern = Pattern.compile("\"postFx\"\\s*:\\s*\\{");
            Matcher postFxMatcher = postFxPattern.matcher(json);
            kotlin.text.MatchResult postFxHit = new kotlin.text.Regex(postFxPattern).find(json, 0);
            if (postFxHit != null) {
                int close = kotlin.text.StringsKt.indexOf(json, '}', postFxHit.getRange().getLast(), false);
                int end = close < 0 ? json.length() : close;
                kotlin.sequences.Sequence numbers = new kotlin.text.Regex("-?\\d+(\\.\\d+)?[eE][+-]?\\d+").findAll(json.substring(postFxHit.getRange().getLast(), end), 0);
                Iterator numberIterator = numbers.iterator();
                while (numberIterator.hasNext()) {
                    String literal = ((kotlin.text.MatchResult) numberIterator.next()).getValue();
                    if (Double.isInfinite(Double.parseDouble(literal))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like parseParticleNumber, but the value must be integral. For example, 3.0 passes and 3.5
     * throws LutException E_PARTICLE. The clamped double is returned, and callers cast it to int
     * or long.
     */
    public static final double parseParticleInt(ParticleLimits limits, String path, JSONObject object, ArrayList warnings, String key) throws LutException {
        double[] range = (double[]) kotlin.collections.MapsKt.getValue(limits.scalarRanges, key);
        Object value = object.opt(key);
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, JSONObject.NULL)) {
            value = null;
        }
        if (value == null) {
            return range[2];
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            double doubleValue = number.doubleValue();
            if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue) && doubleValue == Math.floor(doubleValue)) {
                return clampParticleValue(warnings, number.doubleValue(), range[0], range[1], StringUtil.concat(path, ".", key));
            }
        }
        String message = path + "." + key + " must be an integer, got " + JSONObject.wrap(value);
        throw new LutException("E_PARTICLE", message);
    }

    /**
     * Accepts any finite Number; anything else, including a numeric string, fails with E_MODEL at
     * path.
     */
    public static final double requireFiniteDouble(Object value, String path) {
        if (value instanceof Number) {
            Number number = (Number) value;
            double doubleValue = number.doubleValue();
            if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                return number.doubleValue();
            }
        }
        CameraUtil.failWithIllegalInput("E_MODEL", path + " must be a finite number");
        throw null;
    }

    /**
     * The sheet version of the clamp, with separate min and max and a plain double-formatted
     * warning.
     */
    public static final double clampSheetValue(ArrayList warnings, double value, double min, double max, String path) {
        double clamped = Math.min(max, Math.max(min, value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + value + " is outside [" + min + ", " + max + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * Uses formatNumber in the warning so that whole numbers print without .0. For example, 12 in
     * [0, 10] warns "=12 is outside [0, 10] and was clamped to 10".
     */
    public static final double clampEffectParam(ArrayList warnings, double value, LayerParam param, String path) {
        double max = param.max;
        double min = param.min;
        double clamped = Math.min(max, Math.max(min, value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + formatNumber(value) + " is outside [" + formatNumber(min) + ", " + formatNumber(max) + "] and was clamped to " + formatNumber(clamped));
        return clamped;
    }

    /**
     * Clamps a sticker value into [range[0], range[1]], with the same warning format as
     * clampModelValue.
     */
    public static final double clampStickerValue(ArrayList warnings, double value, double[] range, String path) {
        double clamped = Math.min(range[1], Math.max(range[0], value));
        if (clamped == value) {
            return clamped;
        }
        warnings.add(path + "=" + value + " is outside [" + range[0] + ", " + range[1] + "] and was clamped to " + clamped);
        return clamped;
    }

    /**
     * Returns field.defaultValue when absent or null. Otherwise the value must be a finite number;
     * integer fields round half up, and then the value is clamped with a warning. For example, an
     * integer field in [1, 5] given 5.6 rounds to 6 and is clamped to 5.
     */
    public static final double parseGameField(ArrayList warnings, Object value, GameField field, String path) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (value instanceof Number) {
                Number number = (Number) value;
                double doubleValue = number.doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                    double numberValue = number.doubleValue();
                    boolean integer = field.integer;
                    double min = field.min;
                    double max = field.max;
                    if (integer) {
                        numberValue = Math.floor(numberValue + 0.5);
                    }
                    double clamped = Math.min(max, Math.max(min, numberValue));
                    if (clamped == numberValue) {
                        return clamped;
                    }
                    warnings.add(path + "=" + formatNumber(numberValue) + " is outside [" + formatNumber(min) + ", " + formatNumber(max) + "] and was clamped to "
                            + formatNumber(clamped));
                    return clamped;
                }
            }
            CameraUtil.failWithIllegalInput("E_GAME", path.concat(" must be a finite number"));
            throw null;
        }
        return field.defaultValue;
    }

    /**
     * Reads mood.<key>: absent or null gives fallback, and a finite number is clamped into range.
     * Anything else fails with E_TRACKING and shows the value in JSON form.
     */
    public static final double parseMoodNumber(JSONObject mood, ArrayList warnings, String key, double[] range, double fallback) {
        Object value = mood.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (value instanceof Number) {
                Number number = (Number) value;
                double doubleValue = number.doubleValue();
                if (!Double.isInfinite(doubleValue) && !Double.isNaN(doubleValue)) {
                    double numberValue = number.doubleValue();
                    double clamped = Math.min(range[1], Math.max(range[0], numberValue));
                    if (clamped == numberValue) {
                        return clamped;
                    }
                    warnings.add("mood." + key + "=" + formatNumber(numberValue) + " is outside [" + formatNumber(range[0]) + ", " + formatNumber(range[1])
                            + "] and was clamped to " + formatNumber(clamped));
                    return clamped;
                }
            }
            CameraUtil.failWithIllegalInput("E_TRACKING", "mood." + key + " must be a finite number, got " + JSONObject.wrap(value));
            throw null;
        }
        return fallback;
    }

    /**
     * round applies half-up rounding before clamping. An absent value returns fallback as it is,
     * without clamping.
     */
    public static final double parseModelNumber(ClampContext clamp, Object value, double[] range, double fallback, String path, boolean round) {
        NumberReader reader = NumberReader.INSTANCE;
        if (isAbsent(value)) {
            return fallback;
        }
        // NumberReader.read's result is cast to Number, so read must return one for present
        // values.
        double number = ((Number) reader.read(value, path)).doubleValue();
        double rounded = round ? Math.floor(number + 0.5) : number;
        return clampModelValue(clamp.warnings, rounded, range, path);
    }

    /**
     * Returns -1 when absent. Otherwise the value must be a whole number in [0, stickerCount).
     * used is shared by every sprite slot of the game, so no sticker serves twice, and the
     * sticker's own trigger must use the "always" event.
     */
    public static final int parseStickerIndex(int stickerCount, HashSet used, ArrayList stickers, Object value, String path) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (value instanceof Number) {
                Number number = (Number) value;
                double doubleValue = number.doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)
                        && doubleValue == Math.floor(doubleValue) && !(doubleValue < 0.0) && !(doubleValue >= stickerCount)) {
                    int index = number.intValue();
                    // The index is recorded before the trigger check; a failure ends parsing
                    // either way.
                    if (!used.add(index)) {
                        CameraUtil.failWithIllegalInput("E_GAME", path + ": sticker " + index + " is used twice by the game");
                        throw null;
                    }
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(((StickerSpec) stickers.get(index)).trigger.event, "always")) {
                        CameraUtil.failWithIllegalInput("E_GAME",
                                path + ": sticker " + index + " carries its own trigger (the game sets its visibility)");
                        throw null;
                    }
                    return index;
                }
            }
            CameraUtil.failWithIllegalInput("E_GAME", path + " must be the index of one of the look's " + stickerCount + " stickers");
            throw null;
        }
        return -1;
    }

    /**
     * Reads an integral sheet field and clamps it into [min, max]. An absent or null value gives
     * fallback cast to int without clamping. A fractional, non-finite or non-numeric value fails
     * with E_STICKER.
     */
    public static final int parseSheetInt(JSONObject sheet, String path, ArrayList warnings, String key, double min, double max, double fallback) {
        Object value = sheet.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (value instanceof Number) {
                Number number = (Number) value;
                double doubleValue = number.doubleValue();
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)
                        && doubleValue == Math.floor(doubleValue)) {
                    return (int) clampSheetValue(warnings, number.doubleValue(), min, max, StringUtil.concat(path, ".", key));
                }
            }
            CameraUtil.failWithIllegalInput("E_STICKER", path + "." + key + " must be an integer, got " + JSONObject.wrap(value));
            throw null;
        }
        return (int) fallback;
    }

    /**
     * Parses the game section once the look's stickers are known, since sprite slots are sticker
     * indices. It reads the template, top-level numbers, the difficulty, start and restart groups,
     * sprite indices, the optional score sheet and the chosen template's balance group. Unknown
     * keys warn, and every hard error uses E_GAME.
     */
    public static GameSpec parseGame(Object value, EffectConfig rc, ArrayList stickers, ArrayList warnings) {
        try {
            GameTemplate game = rc.game;
            ArrayList events = rc.models.events;
            if (!(value instanceof JSONObject)) {
                CameraUtil.failWithIllegalInput("E_GAME", "game must be an object");
                throw null;
            }
            List topKeys = kotlin.collections.CollectionsKt.listOf(new String[]{"template", "seed", "durationS", "lives", "difficulty", "start", "restart",
                    "sprites", "score"});
            ArrayList templates = game.templates;
            LinkedHashMap maxItems = game.maxItems;
            ArrayList spriteNames = game.sprites;
            LinkedHashMap fields = game.fields;
            // Template names are top-level keys too: game.<template> holds that template's balance
            // params.
            ArrayList knownKeys = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) topKeys, (Iterable) templates);
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!knownKeys.contains(key)) {
                    warnings.add("game." + key + " is not a known parameter and was ignored");
                }
            }
            Object templateValue = object.opt("template");
            // template is required and must be a string from game.templates. An absent template
            // fails.
            if (!(templateValue instanceof String) || !templates.contains(templateValue)) {
                CameraUtil.failWithIllegalInput("E_GAME", "game.template must be one of ".concat(kotlin.collections.CollectionsKt.joinToString(templates, " | ", "", "", -1, "...", null)));
                throw null;
            }
            String template = (String) templateValue;
            // choices collects the string fields from every parseGameParams call, keyed by full
            // path such as game.start.event.
            HashMap choices = new HashMap<>();
            // fields["fields"] lists the top-level numeric fields. They must include seed,
            // durationS and lives for the GameSpec constructor below.
            Iterable topFields = (Iterable) kotlin.collections.MapsKt.getValue(fields, "fields");
            int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(topFields, 10));
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map values = new LinkedHashMap<>(initialCapacity);
            for (GameField field : (Iterable<GameField>) topFields) {
                String name = field.name;
                Object fieldValue;
                if (object.has(name)) {
                    fieldValue = object.get(name);
                } else {
                    fieldValue = null;
                }
                values.put(name, parseGameField(warnings, fieldValue, field, "game." + name));
            }
            // The three groups are parsed in this order, so their warnings and errors come in that
            // order too.
            LinkedHashMap difficulty = parseGameParams(game, warnings, events, choices, object.opt("difficulty"), "difficulty", "game.difficulty");
            LinkedHashMap start = parseGameParams(game, warnings, events, choices, object.opt("start"), "start", "game.start");
            LinkedHashMap restart = parseGameParams(game, warnings, events, choices, object.opt("restart"), "restart", "game.restart");
            // usedStickers is shared by the named sprites, the item list and the score sheet, in
            // that order. A duplicate is reported where it is met the second time.
            HashSet usedStickers = new HashSet<>();
            int stickerCount = stickers.size();
            Object spritesValue = object.opt("sprites");
            JSONObject sprites;
            if (spritesValue != null && !spritesValue.equals(JSONObject.NULL)) {
                if (spritesValue instanceof JSONObject) {
                    sprites = (JSONObject) spritesValue;
                } else {
                    sprites = null;
                }
                if (sprites == null) {
                    CameraUtil.failWithIllegalInput("E_GAME", "game.sprites must be an object");
                    throw null;
                }
            } else {
                sprites = new JSONObject();
            }
            Iterator<String> spriteKeys = sprites.keys();
            while (spriteKeys.hasNext()) {
                String key = spriteKeys.next();
                if (!spriteNames.contains(key)) {
                    warnings.add("game.sprites." + key + " is not a known parameter and was ignored");
                }
            }
            LinkedHashMap spriteIndices = new LinkedHashMap<>();
            int[] items = new int[0];
            int spriteCount = spriteNames.size();
            int s = 0;
            while (s < spriteCount) {
                Object item = spriteNames.get(s);
                s++;
                String spriteName = (String) item;
                // Each named sprite slot takes one index or -1. The item slot takes an array of
                // indices whose length is capped per template by maxItems.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(spriteName, "item")) {
                    spriteIndices.put(spriteName,
                            parseStickerIndex(stickerCount, usedStickers, stickers, sprites.has(spriteName) ? sprites.get(spriteName) : null, StringUtil.concat("game.sprites.", spriteName)));
                } else {
                    Object itemsValue;
                    // An absent or null item list becomes empty, which fails below only when the
                    // template requires items.
                    if (sprites.has("item") && !sprites.isNull("item")) {
                        itemsValue = sprites.get("item");
                    } else {
                        itemsValue = new JSONArray();
                    }
                    if (!(itemsValue instanceof JSONArray)) {
                        CameraUtil.failWithIllegalInput("E_GAME", "game.sprites.item must be an array");
                        throw null;
                    }
                    JSONArray array = (JSONArray) itemsValue;
                    if (array.length() > ((Number) kotlin.collections.MapsKt.getValue(maxItems, template)).intValue()) {
                        CameraUtil.failWithIllegalInput("E_GAME",
                                "game.sprites.item has " + array.length() + " entries, at most " + kotlin.collections.MapsKt.getValue(maxItems, template) + " for "
                                + template);
                        throw null;
                    }
                    int length = array.length();
                    items = new int[length];
                    for (int k = 0; k < length; k++) {
                        items[k] = parseStickerIndex(stickerCount, usedStickers, stickers, array.get(k), StringUtil.concat("game.sprites.item[", k, "]"));
                    }
                }
            }
            // Each template's required slots must be filled: item needs a non-empty list, and the
            // other slots need an index of 0 or more.
            for (String required : (List<String>) kotlin.collections.MapsKt.getValue(game.required, template)) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(required, "item") ? items.length == 0 : ((Number) kotlin.collections.MapsKt.getValue(spriteIndices, required)).intValue() < 0) {
                    CameraUtil.failWithIllegalInput("E_GAME", "game.sprites." + required + " is required for " + template);
                    throw null;
                }
            }
            // getValue needs "countdown" among the sprite names. When that slot is set, its
            // sticker's sheet must have at least game.countdownFrames frames.
            if (((Number) kotlin.collections.MapsKt.getValue(spriteIndices, "countdown")).intValue() >= 0) {
                checkSpriteFrames(stickers, ((Number) kotlin.collections.MapsKt.getValue(spriteIndices, "countdown")).intValue(), game.countdownFrames, "game.sprites.countdown");
            }
            Object scoreValue = object.opt("score");
            // digits starts at the first score field's default and is replaced only when a score
            // object is given.
            double digits = ((GameField) ((List) kotlin.collections.MapsKt.getValue(fields, "score")).get(0)).defaultValue;
            int templateIndex;
            int scoreSheet;
            if (scoreValue != null && !scoreValue.equals(JSONObject.NULL)) {
                if (!(scoreValue instanceof JSONObject)) {
                    CameraUtil.failWithIllegalInput("E_GAME", "game.score must be an object");
                    throw null;
                }
                JSONObject score = (JSONObject) scoreValue;
                Iterator<String> scoreKeys = score.keys();
                while (scoreKeys.hasNext()) {
                    String key = scoreKeys.next();
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(key, "sheet") && !kotlin.jvm.internal.Intrinsics.areEqual(key, "digits")) {
                        warnings.add("game.score." + key + " is not a known parameter and was ignored");
                    }
                }
                // A score object needs a non-null sheet, whose sticker must have at least
                // game.scoreFrames frames. digits follows the score field's rounding and clamping
                // rules.
                if (!score.has("sheet") || score.isNull("sheet")) {
                    CameraUtil.failWithIllegalInput("E_GAME", "game.score.sheet is required");
                    throw null;
                }
                scoreSheet = parseStickerIndex(stickerCount, usedStickers, stickers, score.get("sheet"), "game.score.sheet");
                checkSpriteFrames(stickers, scoreSheet, game.scoreFrames, "game.score.sheet");
                Object digitsValue = score.has("digits") ? score.get("digits") : null;
                List scoreFields = (List) kotlin.collections.MapsKt.getValue(fields, "score");
                // templateIndex is the loop index for the template warnings below; it is set to 0
                // in both branches.
                templateIndex = 0;
                digits = parseGameField(warnings, digitsValue, (GameField) scoreFields.get(0), "game.score.digits");
            } else {
                templateIndex = 0;
                scoreSheet = -1;
            }
            int templateCount = templates.size();
            // Objects for other templates are ignored with a warning. For example, with template
            // A, a game.B object warns "game.B is not used by template A".
            while (templateIndex < templateCount) {
                Object item = templates.get(templateIndex);
                templateIndex++;
                String other = (String) item;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(other, template) && object.has(other)) {
                    warnings.add("game." + other + " is not used by template " + template + " and was ignored");
                }
            }
            // The chosen template's object is parsed with the template name as the fields group,
            // and its choice fields land in choices under game.<template>.<name>.
            LinkedHashMap balance = parseGameParams(game, warnings, events, choices, object.opt(template), template, "game.".concat(template));
            // The key matches only when the template is named balance. For any other template, or
            // when that choice is missing, the anchor falls back to mouth.
            String propAnchor = (String) choices.get("game.balance.propAnchor");
            // seed and lives are cast to int. The difficulty, start and restart maps must hold
            // start, rampPerS, countdownS and afterS, and choices must hold both event keys, or
            // getValue throws.
            return new GameSpec(template, (int) ((Number) kotlin.collections.MapsKt.getValue(values, "seed")).doubleValue(),
                    ((Number) kotlin.collections.MapsKt.getValue(values, "durationS")).doubleValue(),
                    (int) ((Number) kotlin.collections.MapsKt.getValue(values, "lives")).doubleValue(), ((Number) kotlin.collections.MapsKt.getValue(difficulty, "start")).doubleValue(),
                    ((Number) kotlin.collections.MapsKt.getValue(difficulty, "rampPerS")).doubleValue(), (String) kotlin.collections.MapsKt.getValue(choices, "game.start.event"),
                    ((Number) kotlin.collections.MapsKt.getValue(start, "countdownS")).doubleValue(), (String) kotlin.collections.MapsKt.getValue(choices, "game.restart.event"),
                    ((Number) kotlin.collections.MapsKt.getValue(restart, "afterS")).doubleValue(), spriteIndices, items, scoreSheet, (int) digits, balance,
                    propAnchor == null ? "mouth" : propAnchor);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parses an optional sprite sheet and returns null when the value is absent. cols, rows and
     * frames are integers; fps is clamped; loop is a boolean; phaseMs applies only to looping
     * sheets. Range arrays hold [min, max, default].
     */
    public static final LayerSheet parseSheet(EffectConfig rc, ArrayList warnings, Object value, String path) {
        if (value != null) {
            Object jsonNull = JSONObject.NULL;
            if (!value.equals(jsonNull)) {
                JSONObject sheet;
                if (value instanceof JSONObject) {
                    sheet = (JSONObject) value;
                } else {
                    sheet = null;
                }
                if (sheet == null) {
                    CameraUtil.failWithIllegalInput("E_STICKER", path.concat(" must be an object"));
                    throw null;
                }
                SheetLimits limits = rc.sheets;
                double[] colsRange = limits.cols;
                double[] phaseRange = limits.phaseMs;
                double[] fpsRange = limits.fps;
                int cols = parseSheetInt(sheet, path, warnings, "cols", colsRange[0], colsRange[1], colsRange[2]);
                double[] rowsRange = limits.rows;
                int rows = parseSheetInt(sheet, path, warnings, "rows", rowsRange[0], rowsRange[1], rowsRange[2]);
                double[] framesRange = limits.frames;
                double minFrames = framesRange[0];
                double maxFrames = framesRange[1];
                // frames defaults to the full grid and may not exceed it. For example, 4 cols by 3
                // rows gives 12 cells, so frames 20 is clamped to 12, or lower if the frames
                // maximum is lower. An absent frames value is the cell count itself, returned
                // without that clamp.
                double cells = cols * rows;
                int frames = parseSheetInt(sheet, path, warnings, "frames", minFrames, Math.min(maxFrames, cells), cells);
                Object fpsValue = sheet.opt("fps");
                // A wrong fps type fails through parseFiniteNumber with E_VALUE rather than
                // E_STICKER. An absent fps takes fpsRange[2].
                double fps = fpsValue != null && !fpsValue.equals(jsonNull)
                        ? clampSheetValue(warnings, parseFiniteNumber(fpsValue, path.concat(".fps")), fpsRange[0], fpsRange[1], path.concat(".fps")) : fpsRange[2];
                boolean loop = limits.loopDefault;
                Object loopValue = sheet.opt("loop");
                if (loopValue != null && !loopValue.equals(jsonNull)) {
                    if (!(loopValue instanceof Boolean)) {
                        CameraUtil.failWithIllegalInput("E_STICKER", path.concat(".loop must be true or false"));
                        throw null;
                    }
                    loop = (Boolean) loopValue;
                }
                // phaseMs must be finite even when it is ignored. It is clamped and kept only for
                // looping sheets; a one-shot sheet keeps phaseRange[2].
                double phaseMs = phaseRange[2];
                Object phaseValue = sheet.opt("phaseMs");
                if (phaseValue != null && !phaseValue.equals(jsonNull)) {
                    double rawPhase = parseFiniteNumber(phaseValue, path.concat(".phaseMs"));
                    if (loop) {
                        phaseMs = clampSheetValue(warnings, rawPhase, phaseRange[0], phaseRange[1], path.concat(".phaseMs"));
                    }
                }
                return new LayerSheet(cols, rows, frames, fps, loop, phaseMs);
            }
        }
        return null;
    }

    /**
     * Builds the default postFx values. Scalar keys take the first element of their defaults
     * entry. The single vector starts from a built-in triple, and each vector key in turn replaces
     * it with a copy of its own default, so with several vector keys the last one wins.
     */
    public static ValuePair defaultPostFx(PostFxLimits limits) {
        Map values = new LinkedHashMap<>();
        double[] vector = {1.0, 0.55, 0.25};
        for (String key : (List<String>) limits.keys) {
            boolean isVector = limits.vectorKeys.contains(key);
            LinkedHashMap defaults = limits.defaults;
            if (isVector) {
                double[] defaultVector = (double[]) kotlin.collections.MapsKt.getValue(defaults, key);
                vector = Arrays.copyOf(defaultVector, defaultVector.length);
                continue;
            }
            values.put(key, ((double[]) kotlin.collections.MapsKt.getValue(defaults, key))[0]);
        }
        return new ValuePair(values, vector);
    }

    /**
     * Parses postFx on top of defaultPostFx. Unknown keys warn, and known keys that are present
     * and non-null must be finite numbers, or for vector keys three finite numbers, each clamped
     * to the key's range. It returns the scalar map and the vector as a pair, with defaults when
     * postFx is absent.
     */
    public static ValuePair parsePostFx(Object value, PostFxLimits limits, ArrayList warnings) {
        try {
            ValuePair defaults = defaultPostFx(limits);
            Map ranges = limits.ranges;
            // values is a new map filled from the defaults, so parsing never changes the map
            // inside defaults.
            Map defaultValues = (Map) defaults.first;
            double[] vector = (double[]) defaults.second;
            Map values = new LinkedHashMap<>(defaultValues);
            if (value != null && !value.equals(JSONObject.NULL)) {
                if (!(value instanceof JSONObject)) {
                    CameraUtil.failWithIllegalInput("E_POSTFX", "postFx must be an object");
                    throw null;
                }
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!ranges.containsKey(key)) {
                        warnings.add("postFx." + key + " is not a known parameter and was ignored");
                    }
                }
                for (String key : (List<String>) limits.keys) {
                    if (object.has(key) && !object.isNull(key)) {
                        Object raw = object.get(key);
                        double[] range = (double[]) kotlin.collections.MapsKt.getValue(ranges, key);
                        // Vector keys share the single vector slot. Every element is clamped to
                        // the key's one range, with the element index in the warning path.
                        if (limits.vectorKeys.contains(key)) {
                            arrayCheck: {
                                if (raw instanceof JSONArray) {
                                    JSONArray array = (JSONArray) raw;
                                    if (array.length() == 3) {
                                        Iterable span = kotlin.ranges.RangesKt.until(0, 3);
                                        if (!(span instanceof Collection) || !((Collection) span).isEmpty()) {
                                            Iterator spanIterator = span.iterator();
                                            while (true) {
                                                kotlin.collections.IntIterator indices = (kotlin.collections.IntIterator) spanIterator;
                                                if (!indices.hasNext()) {
                                                    break;
                                                }
                                                Object element = array.opt(indices.nextInt());
                                                if (!(element instanceof Number)) {
                                                    break arrayCheck;
                                                }
                                                double elementValue = ((Number) element).doubleValue();
                                                if (Double.isNaN(elementValue) || Double.isInfinite(elementValue)) {
                                                    break arrayCheck;
                                                }
                                            }
                                        }
                                        // The parsed vector replaces the default only after all
                                        // three elements have passed the labelled check, so a bad
                                        // vector never replaces it partly.
                                        vector = new double[3];
                                        for (int k = 0; k < 3; k++) {
                                            Object element = array.get(k);
                                            vector[k] = clampPostFxValue(warnings, ((Number) element).doubleValue(), range,
                                                    "postFx." + key + "[" + k + "]");
                                        }
                                        continue;
                                    }
                                }
                            }
                            CameraUtil.failWithIllegalInput("E_POSTFX", "postFx." + key + " must be an array of 3 numbers");
                            throw null;
                        }
                        if (raw instanceof Number) {
                            Number number = (Number) raw;
                            double doubleValue = number.doubleValue();
                            if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                                values.put(key, clampPostFxValue(warnings, number.doubleValue(), range, StringUtil.concat("postFx.", key)));
                                continue;
                            }
                        }
                        CameraUtil.failWithIllegalInput("E_POSTFX", "postFx." + key + " must be a finite number, got " + JSONObject.wrap(raw));
                        throw null;
                    }
                }
                return new ValuePair(values, vector);
            }
            return new ValuePair(values, vector);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Returns the code and reason a parsed model cannot be used for its spec, or null. */
    public static ValuePair validateModel(ParsedModel model, ModelSpec spec, int maxJoints) {
        ArrayList images = model.images;
        ArrayList animations = model.animations;
        // Spring chains are resolved first, with at most maxJoints joints per chain. Any error
        // string drops the model with E_MODEL_SPRING before clips are checked.
        String springError = RenderUtils.buildSpringChains(model, spec.springs, maxJoints).error;
        if (springError != null) {
            return new ValuePair("E_MODEL_SPRING", springError);
        }
        Iterator clipIterator = spec.clips.iterator();
        int i;
        // Every declared clip must match an animation label exactly. The first clip without a
        // match is reported.
        clipLoop: while (true) {
            boolean hasNext = clipIterator.hasNext();
            // i is reset to 0 on each pass, including the final one that breaks, so the mesh scan
            // below also starts at index 0.
            i = 0;
            if (!hasNext) {
                break;
            }
            ClipSpec clip = (ClipSpec) clipIterator.next();
            if (!animations.isEmpty()) {
                int size = animations.size();
                while (i < size) {
                    Object animation = animations.get(i);
                    i++;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(((AnimationData) animation).label, clip.name)) {
                        continue clipLoop;
                    }
                }
            }
            String message = StringUtil.concat("clip \"", clip.name, "\" is not an animation of the model");
            return new ValuePair("E_MODEL_ANIM", message);
        }
        staticCheck: {
            // A faceMesh bind needs a static model: no skin, no animation, and no mesh with a
            // morph target. A model with any of these is dropped with E_MODEL_BIND.
            if (kotlin.jvm.internal.Intrinsics.areEqual(spec.bind, "faceMesh")) {
                if (model.skins.isEmpty() && animations.isEmpty()) {
                    ArrayList meshes = model.meshes;
                    if (meshes.isEmpty()) {
                        break staticCheck;
                    }
                    int size = meshes.size();
                    Object mesh;
                    do {
                        if (i >= size) {
                            break staticCheck;
                        }
                        mesh = meshes.get(i);
                        i++;
                    } while (((MeshData) mesh).morphTargetCount <= 0);
                }
                return new ValuePair("E_MODEL_BIND", "bind faceMesh needs a static model (no skin, animation or morph target)");
            }
        }
        MaterialSpec material = spec.material;
        int matcap;
        if (material != null) {
            matcap = material.matcap;
        } else {
            matcap = -1;
        }
        // A matcap of -1 means none. Any other index must address one of the model's images; for
        // example, matcap 2 fails when the model has 2 images.
        if (matcap >= 0 && matcap >= images.size()) {
            String message = "material.matcap " + matcap + " is not an image of the model (" + images.size() + " images)";
            return new ValuePair("E_MODEL_MATCAP", message);
        }
        return null;
    }

    /** Formats whole numbers without a decimal point. */
    public static String formatNumber(double value) {
        // Whole, finite values below 1E15 in magnitude print through a long cast, so 3.0 gives
        // "3". Everything else uses String.valueOf, so 2.5 gives "2.5" and 1E15 gives "1.0E15".
        if (value == Math.floor(value) && !Double.isInfinite(value) && Math.abs(value) < 1E15) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * An absent or null value gives null, unless required, in which case it fails. Otherwise the
     * value must be a non-empty string and is cut to maxNameLength characters without a warning.
     */
    public static final String parseModelString(ModelLimits limits, Object value, String path, boolean required) {
        if (isAbsent(value)) {
            if (required) {
                CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" is required"));
                throw null;
            }
            return null;
        }
        if (!(value instanceof String) || ((CharSequence) value).length() == 0) {
            CameraUtil.failWithIllegalInput("E_MODEL", path.concat(" must be a non-empty string"));
            throw null;
        }
        String text = (String) value;
        return kotlin.text.StringsKt.take(text, limits.maxNameLength);
    }

    /**
     * Returns fallback when the value is absent or null. A present value must be a string in
     * choices; otherwise it fails with E_MODEL, showing the value in JSON form and the choices
     * joined with commas.
     */
    public static final String parseChoice(Object value, ArrayList choices, String fallback, String path) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String) || !choices.contains(value)) {
                Object wrapped = JSONObject.wrap(value);
                String joined = kotlin.collections.CollectionsKt.joinToString(choices, ", ", "", "", -1, "...", null);
                CameraUtil.failWithIllegalInput("E_MODEL", path + " " + wrapped + " must be one of " + joined);
                throw null;
            }
            return (String) value;
        }
        return fallback;
    }

    /**
     * The same rules as parseChoice, but the error carries the caller's code and the path plus
     * key, such as stickers[0].trigger.event.
     */
    public static final String parseTriggerChoice(String code, String path, Object value, List choices, String fallback, String key) {
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String) || !choices.contains(value)) {
                Object wrapped = JSONObject.wrap(value);
                String joined = kotlin.collections.CollectionsKt.joinToString(choices, ", ", "", "", -1, "...", null);
                CameraUtil.failWithIllegalInput(code, path + "." + key + " " + wrapped + " must be one of " + joined);
                throw null;
            }
            return (String) value;
        }
        return fallback;
    }

    /**
     * Same rules as parseChoice, but throws LutException with E_PARTICLE.
     */
    public static final String parseParticleChoice(String path, JSONObject object, String key, ArrayList choices, String fallback) throws LutException {
        // A JSON null is turned into null first, so null and an absent key both return fallback.
        Object value = object.opt(key);
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, JSONObject.NULL)) {
            value = null;
        }
        if (value == null) {
            return fallback;
        }
        if (!(value instanceof String) || !choices.contains(value)) {
            Object wrapped = JSONObject.wrap(value);
            String message = StringUtil.appendAndBuild(" must be one of ", kotlin.collections.CollectionsKt.joinToString(choices, ", ", "", "", -1, "...", null),
                    new StringBuilder().append(path).append(".").append(key).append(" ").append(wrapped));
            throw new LutException("E_PARTICLE", message);
        }
        return (String) value;
    }

    /**
     * Returns null when the key is absent or null. The error names only the key, with no parent
     * path, and strings are cut to maxLength without a warning.
     */
    public static final String parseOptionalString(JSONObject object, String key, int maxLength) {
        Object value = object.opt(key);
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String)) {
                CameraUtil.failWithIllegalInput("E_VALUE", key.concat(" must be a string"));
                throw null;
            }
            return kotlin.text.StringsKt.take((String) value, maxLength);
        }
        return null;
    }

    /**
     * When enabled is false, the value is ignored without a warning and fallback is returned, even
     * if the value would be invalid.
     */
    public static final String parseStickerChoice(JSONObject sticker, boolean enabled, int index, String key, ArrayList choices, String fallback) {
        Object value = sticker.opt(key);
        if (enabled && value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof String) || !choices.contains(value)) {
                Object wrapped = JSONObject.wrap(value);
                String joined = kotlin.collections.CollectionsKt.joinToString(choices, ", ", "", "", -1, "...", null);
                CameraUtil.failWithIllegalInput("E_STICKER", "stickers[" + index + "]." + key + " " + wrapped + " must be one of " + joined);
                throw null;
            }
            return (String) value;
        }
        return fallback;
    }

    /**
     * Parses the emitter list. Each emitter names a unique atlas that exists in the archive, and
     * its fields are read and clamped through the particle limits. Afterwards, each emitter's max
     * is reduced so that the sum of all max values stays within maxAlive. Errors throw
     * LutException E_PARTICLE.
     */
    public static ArrayList parseParticles(Object value, ParticleLimits limits, Set atlases, ArrayList warnings, ParticleTagFunction triggers) throws JSONException, LutException {
        JSONArray array;
        if (value != null && !value.equals(JSONObject.NULL)) {
            if (!(value instanceof JSONArray)) {
                throw new LutException("E_PARTICLE", "particles must be an array");
            }
            array = (JSONArray) value;
        } else {
            array = new JSONArray();
        }
        int length = array.length();
        int maxEmitters = limits.maxEmitters;
        int maxAlive = limits.maxAlive;
        ArrayList atlasNames = limits.names;
        // The emitter count is checked before any emitter is read.
        if (length > maxEmitters) {
            String message = array.length() + " emitters, at most " + limits.maxEmitters + " allowed";
            throw new LutException("E_PARTICLE", message);
        }
        HashSet usedAtlases = new HashSet<>();
        ArrayList emitters = new ArrayList<>();
        int count = array.length();
        int alive = 0;
        int index = 0;
        while (index < count) {
            String path = StringUtil.concat("particles[", index, "]");
            Object item = array.opt(index);
            JSONObject emitter;
            if (item instanceof JSONObject) {
                emitter = (JSONObject) item;
            } else {
                emitter = null;
            }
            if (emitter == null) {
                String message = path.concat(" must be an object");
                throw new LutException("E_PARTICLE", message);
            }
            Object atlas = emitter.opt("atlas");
            if (!(atlas instanceof String) || !atlasNames.contains(atlas)) {
                String message = StringUtil.concat(path, ".atlas must be one of ", kotlin.collections.CollectionsKt.joinToString(atlasNames, ", ", "", "", -1, "...", null));
                throw new LutException("E_PARTICLE", message);
            }
            // Each atlas may drive only one emitter. atlases is the set of particle images found
            // in the archive, so a named but missing image fails.
            if (!usedAtlases.add(atlas)) {
                String message = path + ".atlas \"" + atlas + "\" is used twice";
                throw new LutException("E_PARTICLE", message);
            }
            if (!atlases.contains(atlas)) {
                String message = path + ".atlas \"" + atlas + "\" is not in the file";
                throw new LutException("E_PARTICLE", message);
            }
            int cols = (int) parseParticleInt(limits, path, emitter, warnings, "cols");
            int rows = (int) parseParticleInt(limits, path, emitter, warnings, "rows");
            String anchor = parseParticleChoice(path, emitter, "anchor", limits.anchors, limits.defaultAnchor);
            // Any anchor other than screen uses the face-space ranges and defaults for offset,
            // extent, speed and size.
            String space = "screen";
            if (!anchor.equals("screen")) {
                space = "face";
            }
            Map ranges = (Map) kotlin.collections.MapsKt.getValue(limits.rangesByAnchor, space);
            Map defaults = (Map) kotlin.collections.MapsKt.getValue(limits.defaultsByAnchor, space);
            double[] offset = parseNumberArray(path, emitter, warnings, "offset", 2, (double[]) kotlin.collections.MapsKt.getValue(ranges, "offset"),
                    (double[]) kotlin.collections.MapsKt.getValue(defaults, "offset"));
            String shape = parseParticleChoice(path, emitter, "shape", limits.shapes, limits.defaultShape);
            double[] extent = parseNumberArray(path, emitter, warnings, "extent", 2, (double[]) kotlin.collections.MapsKt.getValue(ranges, "extent"),
                    (double[]) kotlin.collections.MapsKt.getValue(defaults, "extent"));
            double rate = parseParticleNumber(limits, path, emitter, warnings, "rate");
            int burst = (int) parseParticleInt(limits, path, emitter, warnings, "burst");
            int max = (int) parseParticleInt(limits, path, emitter, warnings, "max");
            double[] lifeMs = parseParticleArray(limits, path, emitter, warnings, "lifeMs", 2);
            // lifeMs is a [min, max] pair. A reversed pair is swapped with a warning after
            // clamping; for example, [800, 200] becomes [200, 800].
            double lifeMax = lifeMs[1];
            double lifeMin = lifeMs[0];
            if (lifeMax < lifeMin) {
                warnings.add(path + ".lifeMs [" + lifeMin + ", " + lifeMax + "] has max < min and was swapped");
                lifeMs = new double[]{lifeMs[1], lifeMs[0]};
            }
            double[] speed = parseNumberArray(path, emitter, warnings, "speed", 2, (double[]) kotlin.collections.MapsKt.getValue(ranges, "speed"), (double[]) kotlin.collections.MapsKt.getValue(defaults, "speed"));
            double directionDeg = parseParticleNumber(limits, path, emitter, warnings, "directionDeg");
            double spreadDeg = parseParticleNumber(limits, path, emitter, warnings, "spreadDeg");
            double[] gravity = parseParticleArray(limits, path, emitter, warnings, "gravity", 2);
            double drag = parseParticleNumber(limits, path, emitter, warnings, "drag");
            double[] size = parseNumberArray(path, emitter, warnings, "size", 2, (double[]) kotlin.collections.MapsKt.getValue(ranges, "size"), (double[]) kotlin.collections.MapsKt.getValue(defaults, "size"));
            double[] rotationDeg = parseParticleArray(limits, path, emitter, warnings, "rotationDeg", 2);
            double[] spinDegPerS = parseParticleArray(limits, path, emitter, warnings, "spinDegPerS", 2);
            double swayAmp = parseParticleNumber(limits, path, emitter, warnings, "swayAmp");
            double swayHz = parseParticleNumber(limits, path, emitter, warnings, "swayHz");
            double[] colorStart = parseParticleArray(limits, path, emitter, warnings, "colorStart", 4);
            double[] colorEnd = parseParticleArray(limits, path, emitter, warnings, "colorEnd", 4);
            double fadeInFrac = parseParticleNumber(limits, path, emitter, warnings, "fadeInFrac");
            String blend = parseParticleChoice(path, emitter, "blend", limits.blends, limits.defaultBlend);
            long seed = (long) parseParticleInt(limits, path, emitter, warnings, "seed");
            // triggers turns the emitter's trigger value and its path into a trigger; the result
            // is cast to TriggerSpec.
            TriggerSpec trigger = (TriggerSpec) triggers.invoke(emitter.opt("trigger"), path.concat(".trigger"));
            emitters.add(new ParticleSpec((String) atlas, cols, rows, anchor, offset, shape, extent, rate, burst, max, lifeMs, speed, directionDeg, spreadDeg,
                    gravity, drag, size, rotationDeg, spinDegPerS, swayAmp, swayHz, colorStart, colorEnd, fadeInFrac, blend, seed, trigger));
            index++;
        }
        // Each emitter keeps at least one alive particle for the emitters after it.
        int emitterCount = emitters.size();
        for (int e = 0; e < emitterCount; e++) {
            // For example, with maxAlive 100 and max values 60, 60 and 10: the first emitter is
            // allowed 98 and keeps 60, the second is allowed 39 and is cut to 39, and the third is
            // allowed 1 and is cut to 1. The total is then exactly 100.
            int allowed = maxAlive - alive - (emitters.size() - e - 1);
            if (((ParticleSpec) emitters.get(e)).max > allowed) {
                warnings.add("particles[" + e + "].max=" + ((ParticleSpec) emitters.get(e)).max + " was reduced to " + allowed
                        + " (the look's alive particles are capped at " + maxAlive + ")");
                ParticleSpec p = (ParticleSpec) emitters.get(e);
                emitters.set(e,
                        new ParticleSpec(p.atlas, p.cols, p.rows, p.anchor, p.offset, p.shape, p.extent, p.rate, p.burst, allowed, p.lifeMs, p.speed,
                        p.directionDeg, p.spreadDeg, p.gravity, p.drag, p.size, p.rotationDeg, p.spinDegPerS, p.swayAmp, p.swayHz, p.colorStart,
                        p.colorEnd, p.fadeInFrac, p.blend, p.seed, p.trigger));
            }
            // alive sums the max values after any reduction, so later emitters see only the
            // capacity that is left.
            alive = ((ParticleSpec) emitters.get(e)).max + alive;
        }
        return emitters;
    }

    /**
     * Parses one group of game fields (difficulty, start, restart or a template) from
     * game.fields[group]. Numeric fields go to the returned map through parseGameField. Choice
     * fields go into the shared choices map under path.name, using their own option list or the
     * event list, and their defaultChoice when absent. An absent or null value parses every field
     * at its default.
     */
    public static final LinkedHashMap parseGameParams(GameTemplate game, ArrayList warnings, ArrayList events, HashMap choices, Object value, String group,
            String path) {
        try {
            List fields = (List) kotlin.collections.MapsKt.getValue(game.fields, group);
            if (value != null && !value.equals(JSONObject.NULL) && !(value instanceof JSONObject)) {
                CameraUtil.failWithIllegalInput("E_GAME", path.concat(" must be an object"));
                throw null;
            }
            JSONObject object;
            if (value instanceof JSONObject) {
                object = (JSONObject) value;
            } else {
                object = null;
            }
            if (object != null) {
                Iterator<String> keys = object.keys();
                keyLoop: while (keys.hasNext()) {
                    String key = keys.next();
                    if (fields == null || !fields.isEmpty()) {
                        Iterator fieldIterator = fields.iterator();
                        while (fieldIterator.hasNext()) {
                            if (kotlin.jvm.internal.Intrinsics.areEqual(((GameField) fieldIterator.next()).name, key)) {
                                continue keyLoop;
                            }
                        }
                    }
                    warnings.add(path + "." + key + " is not a known parameter and was ignored");
                }
            }
            LinkedHashMap values = new LinkedHashMap<>();
            for (GameField field : (List<GameField>) fields) {
                Object fieldValue;
                if (object != null && object.has(field.name)) {
                    fieldValue = object.get(field.name);
                } else {
                    fieldValue = null;
                }
                List fieldChoices = field.choices;
                String name = field.name;
                // A field with no option list and choice false is numeric; every other field
                // yields a string choice.
                if (fieldChoices == null && !field.choice) {
                    values.put(name, parseGameField(warnings, fieldValue, field, StringUtil.concat(path, ".", name)));
                    continue;
                }
                // A choice field without its own options picks from the event list, such as the
                // start or restart event.
                if (fieldChoices == null) {
                    fieldChoices = events;
                }
                if (fieldValue != null && !fieldValue.equals(JSONObject.NULL)) {
                    if (!(fieldValue instanceof String) || !fieldChoices.contains(fieldValue)) {
                        CameraUtil.failWithIllegalInput("E_GAME", path + "." + name + " must be one of " + kotlin.collections.CollectionsKt.joinToString(fieldChoices, " | ", "", "", -1, "...", null));
                        throw null;
                    }
                    choices.put(path + "." + name, fieldValue);
                    continue;
                }
                // Absent or null choice fields still get an entry, holding defaultChoice, so later
                // getValue lookups in parseGame find a key for each choice field.
                choices.put(StringUtil.concat(path, ".", name), field.defaultChoice);
            }
            return values;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a flat group of numeric params (tone, reshape or region) into a name-to-value map in
     * param order. Absent params take their default; present ones must be finite (a JSON null
     * fails) and are clamped with a warning. In the region group, allowed vector names do not
     * count as unknown; gated vectors are allowed only when gatedAllowed is true.
     */
    public static final LinkedHashMap parseParamGroup(EffectConfig rc, ArrayList warnings, JSONObject object, boolean gatedAllowed, String group, ArrayList params) {
        JSONObject groupObject = optObject(object, group);
        ArrayList names = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(params, 10));
        int paramCount = params.size();
        int i = 0;
        int n = 0;
        while (n < paramCount) {
            Object item = params.get(n);
            n++;
            names.add(((RegionParam) item).name);
        }
        Set known = kotlin.collections.CollectionsKt.toSet(names);
        ArrayList vectors = rc.regionVectors;
        ArrayList allowedVectors = new ArrayList<>();
        int vectorCount = vectors.size();
        int v = 0;
        while (v < vectorCount) {
            Object item = vectors.get(v);
            v++;
            if (((RegionSpec) item).gated && !gatedAllowed) {
                continue;
            }
            allowedVectors.add(item);
        }
        ArrayList vectorNames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allowedVectors, 10));
        int allowedCount = allowedVectors.size();
        int a = 0;
        while (a < allowedCount) {
            Object item = allowedVectors.get(a);
            a++;
            vectorNames.add(((RegionSpec) item).name);
        }
        Set knownVectors = kotlin.collections.CollectionsKt.toSet(vectorNames);
        Iterator<String> keys = groupObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A gated region vector in a format without that feature is neither a param nor an
            // allowed vector, so it warns here as ignored.
            if (!known.contains(key) && (!group.equals("region") || !knownVectors.contains(key))) {
                warnings.add(group + "." + key + " is not a known parameter and was ignored");
            }
        }
        LinkedHashMap values = new LinkedHashMap<>();
        int total = params.size();
        while (i < total) {
            Object item = params.get(i);
            i++;
            RegionParam param = (RegionParam) item;
            String name = param.name;
            double min = param.min;
            double max = param.max;
            if (!groupObject.has(name)) {
                values.put(name, param.defaultValue);
                continue;
            }
            double raw = parseFiniteNumber(groupObject.opt(name), group + "." + name);
            double clamped = Math.min(max, Math.max(min, raw));
            if (clamped != raw) {
                warnings.add(group + "." + name + "=" + raw + " is outside [" + min + ", " + max + "] and was clamped to " + clamped);
            }
            values.put(name, clamped);
        }
        return values;
    }

    /**
     * Checks the manifest JSON against rc and builds the LookSpec. format must equal
     * rc.formatName, and formatVersion must be an integer listed in rc.supportedVersions. That
     * version sets the feature flags below; each section is parsed only when its flag is on, and
     * otherwise some sections warn while others are skipped silently. The image-entry sets let
     * file references be checked against the archive.
     */
    public static LookSpec parseLook(JSONObject object, boolean hasLut, EffectConfig rc, Set layerEntries, Set stickerEntries, Set modelEntries, Set particleEntries) {
        try {
            BindSpec bind = rc.bind;
            ArrayList lutSources = rc.lutSources;
            PostFxLimits postFx = rc.postFx;
            MoodLimits tracking = rc.tracking;
            ArrayList warnings = new ArrayList<>();
            Object format = object.opt("format");
            String formatName = rc.formatName;
            // Intrinsics.areEqual with a String needs an exact string match, so a missing or
            // non-string format fails.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(format, formatName)) {
                CameraUtil.failWithIllegalInput("E_FORMAT", "format must be \"" + formatName + "\", got " + JSONObject.wrap(format));
                throw null;
            }
            Object versionValue = object.opt("formatVersion");
            if (versionValue instanceof Number) {
                Number number = (Number) versionValue;
                double doubleValue = number.doubleValue();
                // Only finite whole numbers reach the supported-version lookup; 12.5 or a string
                // fails with "formatVersion must be an integer".
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)
                        && doubleValue == Math.floor(doubleValue)) {
                    ArrayList supported = rc.supportedVersions();
                    if (!supported.isEmpty()) {
                        int size = supported.size();
                        int i = 0;
                        while (i < size) {
                            Object supportedVersion = supported.get(i);
                            i++;
                            // intValue is compared with the double value, so 12.0 matches a
                            // supported 12.
                            if (((Number) supportedVersion).intValue() == number.doubleValue()) {
                                int version = number.intValue();
                                // Each version unlocks its own features and those of every earlier one.
                                int bindVersion;
                                if (version == bind.version) {
                                    bindVersion = 1;
                                } else {
                                    bindVersion = 0;
                                }
                                int trackingVersion;
                                if (version != tracking.version && bindVersion == 0) {
                                    trackingVersion = 0;
                                } else {
                                    trackingVersion = 1;
                                }
                                int gameVersion;
                                // For example, when version equals rc.game.version, bind and
                                // tracking stay 0, game becomes 1, and every flag after it in this
                                // chain also becomes 1.
                                if (version != rc.game.version && trackingVersion == 0) {
                                    gameVersion = 0;
                                } else {
                                    gameVersion = 1;
                                }
                                ConfigSnapshot reveal = rc.effects.reveal;
                                boolean revealVersion;
                                if (reveal != null && version == reveal.version || gameVersion != 0) {
                                    revealVersion = true;
                                } else {
                                    revealVersion = false;
                                }
                                int modelExtrasVersion;
                                if (version != rc.modelExtras.version && !revealVersion) {
                                    modelExtrasVersion = 0;
                                } else {
                                    modelExtrasVersion = 1;
                                }
                                int effectsVersion;
                                if (version != rc.effects.version && modelExtrasVersion == 0) {
                                    effectsVersion = 0;
                                } else {
                                    effectsVersion = 1;
                                }
                                ArrayList events;
                                // Tracking-capable versions add tracking.extraEvents to the events
                                // that every trigger may name.
                                if (trackingVersion != 0) {
                                    ArrayList modelEvents = rc.models.events;
                                    events = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) modelEvents, (Iterable) tracking.extraEvents);
                                } else {
                                    events = rc.models.events;
                                }
                                int postFxVersion;
                                if (version != postFx.version && effectsVersion == 0) {
                                    postFxVersion = 0;
                                } else {
                                    postFxVersion = 1;
                                }
                                boolean irisVersion;
                                if (version != rc.irisFeatures.version && postFxVersion == 0) {
                                    irisVersion = false;
                                } else {
                                    irisVersion = true;
                                }
                                int particlesVersion;
                                if (version != rc.particles.version && !irisVersion) {
                                    particlesVersion = 0;
                                } else {
                                    particlesVersion = 1;
                                }
                                int sheetsVersion;
                                if (version != rc.sheets.version && particlesVersion == 0) {
                                    sheetsVersion = 0;
                                } else {
                                    sheetsVersion = 1;
                                }
                                boolean triggersVersion;
                                if (version != rc.triggers.version && sheetsVersion == 0) {
                                    triggersVersion = false;
                                } else {
                                    triggersVersion = true;
                                }
                                int modelsVersion = version != rc.models.version && !triggersVersion ? 0 : 1;
                                // Models are parsed for the models version itself, or for a
                                // trigger-capable version whose manifest has a models or occluder
                                // key. Otherwise models stays null, which parseManifest treats as
                                // "no models key".
                                int modelsAllowed = version != rc.models.version
                                        && (!triggersVersion || !object.has("models") && !object.has("occluder")) ? 0 : 1;
                                int toneV3;
                                if (version != rc.toneV3Version && modelsVersion == 0) {
                                    toneV3 = 0;
                                } else {
                                    toneV3 = 1;
                                }
                                int toneV2;
                                if (version != rc.toneV2Version && toneV3 == 0) {
                                    toneV2 = 0;
                                } else {
                                    toneV2 = 1;
                                }
                                int reshapeV2;
                                if (version != rc.reshapeV2Version && toneV2 == 0) {
                                    reshapeV2 = 0;
                                } else {
                                    reshapeV2 = 1;
                                }
                                // id and name are cut to 120 characters and default to empty
                                // strings. author and minEngine are only type-checked; their
                                // values are discarded.
                                String id = parseOptionalString(object, "id", 120);
                                String lookId = id == null ? "" : id;
                                String name = parseOptionalString(object, "name", 120);
                                String lookName = name == null ? "" : name;
                                parseOptionalString(object, "author", 120);
                                parseOptionalString(object, "minEngine", 32);
                                // The tone param list is chosen newest first: v3, then v2, then
                                // the base list. reshape picks v2 or the base list the same way.
                                LinkedHashMap tone = parseParamGroup(rc, warnings, object, irisVersion, "tone",
                                        toneV3 != 0 ? rc.toneParamsV3 : toneV2 != 0 ? rc.toneParamsV2 : rc.toneParams);
                                LinkedHashMap reshape = parseParamGroup(rc, warnings, object, irisVersion, "reshape", reshapeV2 != 0 ? rc.reshapeParamsV2 : rc.reshapeParams);
                                LinkedHashMap region = parseParamGroup(rc, warnings, object, irisVersion, "region", rc.regionParams);
                                JSONObject regionObject = optObject(object, "region");
                                Map regionVectors = new LinkedHashMap<>();
                                ArrayList vectorSpecs = rc.regionVectors;
                                int vectorCount = vectorSpecs.size();
                                int r = 0;
                                while (r < vectorCount) {
                                    Object item = vectorSpecs.get(r);
                                    r++;
                                    RegionSpec spec = (RegionSpec) item;
                                    // A gated vector is read only when irisVersion is set;
                                    // otherwise it keeps its default. A present vector must be an
                                    // array of three finite numbers, or it fails with E_VALUE.
                                    if (regionObject.has(spec.name) && (!spec.gated || irisVersion)) {
                                        Object vectorValue = regionObject.opt(spec.name);
                                        if (vectorValue instanceof JSONArray) {
                                            JSONArray array = (JSONArray) vectorValue;
                                            if (array.length() == 3) {
                                                String key = spec.name;
                                                double[] vector = new double[3];
                                                for (int k = 0; k < 3; k++) {
                                                    // Each element must be a finite number and is
                                                    // clamped to [spec.min, spec.max].
                                                    double raw = parseFiniteNumber(array.opt(k), "region." + spec.name + "[" + k + "]");
                                                    double clamped = Math.min(spec.max, Math.max(spec.min, raw));
                                                    if (clamped != raw) {
                                                        warnings.add("region." + spec.name + "[" + k + "]=" + raw
                                                                + " was clamped to " + clamped);
                                                    }
                                                    vector[k] = clamped;
                                                }
                                                regionVectors.put(key, vector);
                                                continue;
                                            }
                                        }
                                        CameraUtil.failWithIllegalInput("E_VALUE", "region." + spec.name + " must be an array of 3 numbers");
                                        throw null;
                                    }
                                    String key = spec.name;
                                    double[] defaults = spec.defaults;
                                    regionVectors.put(key, Arrays.copyOf(defaults, defaults.length));
                                }
                                Object lutValue = object.opt("lut");
                                JSONObject lut;
                                if (lutValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(lutValue, JSONObject.NULL)) {
                                    if (!(lutValue instanceof JSONObject)) {
                                        CameraUtil.failWithIllegalInput("E_LUT", "lut must be an object");
                                        throw null;
                                    }
                                    lut = (JSONObject) lutValue;
                                } else {
                                    // No lut object behaves like source "none".
                                    lut = new JSONObject().put("source", "none");
                                }
                                Object sourceValue = lut.opt("source");
                                String lutSource;
                                if (sourceValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(sourceValue, JSONObject.NULL)) {
                                    if (sourceValue instanceof String) {
                                        lutSource = (String) sourceValue;
                                    } else {
                                        lutSource = null;
                                    }
                                    if (lutSource == null) {
                                        CameraUtil.failWithIllegalInput("E_LUT",
                                                "lut.source must be one of ".concat(kotlin.collections.CollectionsKt.joinToString(lutSources, ", ", "", "", -1, "...", null)));
                                        throw null;
                                    }
                                } else {
                                    lutSource = "none";
                                }
                                // lut.source must be listed and must agree with the archive:
                                // "embedded" requires lut.png, and any other source forbids it.
                                if (!lutSources.contains(lutSource)) {
                                    CameraUtil.failWithIllegalInput("E_LUT",
                                            "lut.source must be one of ".concat(kotlin.collections.CollectionsKt.joinToString(lutSources, ", ", "", "", -1, "...", null)));
                                    throw null;
                                }
                                if (kotlin.jvm.internal.Intrinsics.areEqual(lutSource, "embedded") && !hasLut) {
                                    CameraUtil.failWithIllegalInput("E_LUT", "lut.source is \"embedded\" but the file has no lut.png");
                                    throw null;
                                }
                                if (!kotlin.jvm.internal.Intrinsics.areEqual(lutSource, "embedded") && hasLut) {
                                    CameraUtil.failWithIllegalInput("E_LUT",
                                            "the file carries lut.png but lut.source is \"" + lutSource
                                            + "\" (ambiguous \u2014 refusing to guess)");
                                    throw null;
                                }
                                String lutName;
                                // A builtin source needs lut.name from rc.builtinLuts. Other
                                // sources store an empty name.
                                if (kotlin.jvm.internal.Intrinsics.areEqual(lutSource, "builtin")) {
                                    Object nameValue = lut.opt("name");
                                    if (!(nameValue instanceof String) || !rc.builtinLuts.contains(nameValue)) {
                                        Object wrapped = JSONObject.wrap(nameValue);
                                        String joined = kotlin.collections.CollectionsKt.joinToString(rc.builtinLuts, ", ", "", "", -1, "...", null);
                                        CameraUtil.failWithIllegalInput("E_LUT", "lut.name " + wrapped + " is not a built-in LUT (" + joined + ")");
                                        throw null;
                                    }
                                    lutName = (String) nameValue;
                                } else {
                                    lutName = "";
                                }
                                ArrayList layers = new ArrayList<>();
                                // Layers are read for the layers version, the stickers version,
                                // and any version that sets reshapeV2. For other versions a layers
                                // key is ignored without a warning.
                                if (version == rc.layers.version || version == rc.stickers.version || reshapeV2 != 0) {
                                    LayerLimits layerLimits = rc.layers;
                                    ArrayList blends = layerLimits.blends;
                                    ArrayList types = layerLimits.types;
                                    Object layersValue = object.opt("layers");
                                    JSONArray array;
                                    if (layersValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(layersValue, JSONObject.NULL)) {
                                        if (!(layersValue instanceof JSONArray)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER", "layers must be an array");
                                            throw null;
                                        }
                                        array = (JSONArray) layersValue;
                                    } else {
                                        array = new JSONArray();
                                    }
                                    // The layer count is checked before any layer, so an oversized
                                    // list fails even if its entries are bad.
                                    if (array.length() > layerLimits.maxLayers) {
                                        CameraUtil.failWithIllegalInput("E_LAYER", array.length() + " layers, at most " + layerLimits.maxLayers + " allowed");
                                        throw null;
                                    }
                                    HashSet usedFiles = new HashSet<>();
                                    int length = array.length();
                                    int layerIndex = 0;
                                    while (layerIndex < length) {
                                        Object item = array.opt(layerIndex);
                                        JSONObject layer;
                                        if (item instanceof JSONObject) {
                                            layer = (JSONObject) item;
                                        } else {
                                            layer = null;
                                        }
                                        if (layer == null) {
                                            CameraUtil.failWithIllegalInput("E_LAYER", "layers[" + layerIndex + "] must be an object");
                                            throw null;
                                        }
                                        Object typeValue = layer.opt("type");
                                        String type;
                                        if (typeValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(typeValue, JSONObject.NULL)) {
                                            if (typeValue instanceof String) {
                                                type = (String) typeValue;
                                            } else {
                                                type = null;
                                            }
                                            if (type == null) {
                                                Object wrapped = JSONObject.wrap(typeValue);
                                                String joined = kotlin.collections.CollectionsKt.joinToString(types, ", ", "", "", -1, "...", null);
                                                CameraUtil.failWithIllegalInput("E_LAYER",
                                                        "layers[" + layerIndex + "].type " + wrapped + " is not supported (" + joined
                                                        + ")");
                                                throw null;
                                            }
                                        } else {
                                            // An absent or null type means texture, which must
                                            // still be listed in layerLimits.types.
                                            type = "texture";
                                        }
                                        if (!types.contains(type)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER",
                                                    "layers[" + layerIndex + "].type \"" + type + "\" is not supported ("
                                                    + kotlin.collections.CollectionsKt.joinToString(types, ", ", "", "", -1, "...", null) + ")");
                                            throw null;
                                        }
                                        Object file = layer.opt("file");
                                        if (!(file instanceof String) || !layerLimits.names.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER",
                                                    "layers[" + layerIndex + "].file must be one of "
                                                    + kotlin.collections.CollectionsKt.joinToString(layerLimits.names, ", ", "", "", -1, "...", null));
                                            throw null;
                                        }
                                        // Each file may be used once and must be present in the
                                        // archive; parseManifest later checks the reverse.
                                        if (!usedFiles.add(file)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER", "layers[" + layerIndex + "].file \"" + file + "\" is used twice");
                                            throw null;
                                        }
                                        if (!layerEntries.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER",
                                                    "layers[" + layerIndex + "].file \"" + file + "\" is not in the file");
                                            throw null;
                                        }
                                        Object blendValue = layer.opt("blend");
                                        String blend;
                                        if (blendValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(blendValue, JSONObject.NULL)) {
                                            if (blendValue instanceof String) {
                                                blend = (String) blendValue;
                                            } else {
                                                blend = null;
                                            }
                                            if (blend == null) {
                                                Object wrapped = JSONObject.wrap(blendValue);
                                                String joined = kotlin.collections.CollectionsKt.joinToString(blends, ", ", "", "", -1, "...", null);
                                                CameraUtil.failWithIllegalInput("E_LAYER",
                                                        "layers[" + layerIndex + "].blend " + wrapped + " must be one of " + joined);
                                                throw null;
                                            }
                                        } else {
                                            // An absent or null blend takes
                                            // layerLimits.defaultBlend, which must still be in
                                            // blends.
                                            blend = layerLimits.defaultBlend;
                                        }
                                        if (!blends.contains(blend)) {
                                            CameraUtil.failWithIllegalInput("E_LAYER",
                                                    "layers[" + layerIndex + "].blend \"" + blend + "\" must be one of "
                                                    + kotlin.collections.CollectionsKt.joinToString(blends, ", ", "", "", -1, "...", null));
                                            throw null;
                                        }
                                        double opacity = layerLimits.opacityDefault;
                                        // has() is true for a JSON null, which then fails in
                                        // parseFiniteNumber. Opacity is clamped into [opacityMin,
                                        // opacityMax].
                                        if (layer.has("opacity")) {
                                            double raw = parseFiniteNumber(layer.opt("opacity"), "layers[" + layerIndex + "].opacity");
                                            opacity = Math.min(layerLimits.opacityMax, Math.max(layerLimits.opacityMin, raw));
                                            if (opacity != raw) {
                                                warnings.add("layers[" + layerIndex + "].opacity=" + raw + " is outside [" + layerLimits.opacityMin
                                                        + ", " + layerLimits.opacityMax + "] and was clamped to " + opacity);
                                            }
                                        }
                                        // The trigger is honoured only when triggersVersion is
                                        // set; otherwise the layer gets the default trigger.
                                        layers.add(new LayerSpec(type, (String) file, blend, opacity,
                                                parseLayerTrigger(rc, triggersVersion, events, warnings, layer.opt("trigger"),
                                                StringUtil.concat("layers[", layerIndex, "].trigger"))));
                                        layerIndex++;
                                    }
                                }
                                ArrayList stickers = new ArrayList<>();
                                // Stickers are read for the stickers version and any version that
                                // sets reshapeV2.
                                if (version == rc.stickers.version || reshapeV2 != 0) {
                                    StickerSection stickerLimits = rc.stickers;
                                    Object stickersValue = object.opt("stickers");
                                    JSONArray array;
                                    if (stickersValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(stickersValue, JSONObject.NULL)) {
                                        if (!(stickersValue instanceof JSONArray)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER", "stickers must be an array");
                                            throw null;
                                        }
                                        array = (JSONArray) stickersValue;
                                    } else {
                                        array = new JSONArray();
                                    }
                                    if (array.length() > stickerLimits.maxStickers) {
                                        CameraUtil.failWithIllegalInput("E_STICKER", array.length() + " stickers, at most " + stickerLimits.maxStickers + " allowed");
                                        throw null;
                                    }
                                    HashSet usedFiles = new HashSet<>();
                                    int length = array.length();
                                    int stickerIndex = 0;
                                    while (stickerIndex < length) {
                                        Object item = array.opt(stickerIndex);
                                        JSONObject sticker;
                                        if (item instanceof JSONObject) {
                                            sticker = (JSONObject) item;
                                        } else {
                                            sticker = null;
                                        }
                                        if (sticker == null) {
                                            CameraUtil.failWithIllegalInput("E_STICKER", "stickers[" + stickerIndex + "] must be an object");
                                            throw null;
                                        }
                                        Object file = sticker.opt("file");
                                        if (!(file instanceof String) || !stickerLimits.names.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER",
                                                    "stickers[" + stickerIndex + "].file must be one of "
                                                    + kotlin.collections.CollectionsKt.joinToString(stickerLimits.names, ", ", "", "", -1, "...", null));
                                            throw null;
                                        }
                                        if (!usedFiles.add(file)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER", "stickers[" + stickerIndex + "].file \"" + file + "\" is used twice");
                                            throw null;
                                        }
                                        if (!stickerEntries.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER",
                                                    "stickers[" + stickerIndex + "].file \"" + file + "\" is not in the file");
                                            throw null;
                                        }
                                        Object anchorValue = sticker.opt("anchor");
                                        List anchors = stickerLimits.anchors;
                                        // Iris-capable formats add the iris anchors to the allowed
                                        // list.
                                        if (irisVersion) {
                                            anchors = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) anchors, (Iterable) rc.irisFeatures.anchors);
                                        }
                                        String anchor;
                                        if (anchorValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(anchorValue, JSONObject.NULL)) {
                                            if (anchorValue instanceof String) {
                                                anchor = (String) anchorValue;
                                            } else {
                                                anchor = null;
                                            }
                                            if (anchor == null) {
                                                Object wrapped = JSONObject.wrap(anchorValue);
                                                String joined = kotlin.collections.CollectionsKt.joinToString(anchors, ", ", "", "", -1, "...", null);
                                                CameraUtil.failWithIllegalInput("E_STICKER",
                                                        "stickers[" + stickerIndex + "].anchor " + wrapped + " must be one of " + joined);
                                                throw null;
                                            }
                                        } else {
                                            // An absent or null anchor means face.
                                            anchor = "face";
                                        }
                                        if (!anchors.contains(anchor)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER",
                                                    "stickers[" + stickerIndex + "].anchor \"" + anchor + "\" must be one of "
                                                    + kotlin.collections.CollectionsKt.joinToString(anchors, ", ", "", "", -1, "...", null));
                                            throw null;
                                        }
                                        boolean screen = kotlin.jvm.internal.Intrinsics.areEqual(anchor, "screen");
                                        boolean iris = rc.irisFeatures.anchors.contains(anchor);
                                        int[] defaultLandmarks = stickerLimits.defaultLandmarks;
                                        int[] landmarks = Arrays.copyOf(defaultLandmarks, defaultLandmarks.length);
                                        Object landmarksValue = sticker.opt("landmarks");
                                        // Iris anchors do not take landmarks; any non-null
                                        // landmarks value fails, even a valid one.
                                        if (iris && landmarksValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(landmarksValue, JSONObject.NULL)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER",
                                                    "stickers[" + stickerIndex + "].landmarks is not allowed with anchor " + anchor);
                                            throw null;
                                        }
                                        if (landmarksValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(landmarksValue, JSONObject.NULL)) {
                                            JSONArray landmarksArray;
                                            if (!(landmarksValue instanceof JSONArray) || (landmarksArray = (JSONArray) landmarksValue).length() != 3) {
                                                CameraUtil.failWithIllegalInput("E_STICKER",
                                                        "stickers[" + stickerIndex
                                                        + "].landmarks must be an array of 3 landmark indices");
                                                throw null;
                                            }
                                            landmarks = new int[3];
                                            int l = 0;
                                            while (l < 3) {
                                                Object landmark = landmarksArray.opt(l);
                                                if (landmark instanceof Number) {
                                                    Number landmarkNumber = (Number) landmark;
                                                    // Each landmark must be a whole number in [0,
                                                    // landmarkCount). NaN fails the floor test, and
                                                    // infinity fails the upper bound.
                                                    if (landmarkNumber.doubleValue() == Math.floor(landmarkNumber.doubleValue())
                                                            && !(landmarkNumber.doubleValue() < 0.0)
                                                            && !(landmarkNumber.doubleValue() >= stickerLimits.landmarkCount)) {
                                                        landmarks[l] = landmarkNumber.intValue();
                                                        l++;
                                                        continue;
                                                    }
                                                }
                                                CameraUtil.failWithIllegalInput("E_STICKER",
                                                        "stickers[" + stickerIndex + "].landmarks[" + l
                                                        + "] must be an integer 0.." + (stickerLimits.landmarkCount - 1));
                                                throw null;
                                            }
                                        }
                                        // The center's range and default depend on the anchor
                                        // kind: screen, iris or face. The same split applies to
                                        // width below.
                                        double[] centerRange = screen ? stickerLimits.screenCenterRange : iris ? rc.irisFeatures.centerRange : stickerLimits.faceCenterRange;
                                        double[] centerDefault;
                                        if (screen) {
                                            centerDefault = stickerLimits.screenCenterDefault;
                                        } else if (iris) {
                                            centerDefault = rc.irisFeatures.centerDefault;
                                        } else {
                                            centerDefault = stickerLimits.faceCenterDefault;
                                        }
                                        double[] center = Arrays.copyOf(centerDefault, centerDefault.length);
                                        Object centerValue = sticker.opt("center");
                                        if (centerValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(centerValue, JSONObject.NULL)) {
                                            JSONArray centerArray;
                                            if (!(centerValue instanceof JSONArray) || (centerArray = (JSONArray) centerValue).length() != 2) {
                                                CameraUtil.failWithIllegalInput("E_STICKER",
                                                        "stickers[" + stickerIndex + "].center must be an array of 2 numbers");
                                                throw null;
                                            }
                                            center = new double[2];
                                            for (int axis = 0; axis < 2; axis++) {
                                                center[axis] = clampStickerValue(warnings,
                                                        parseFiniteNumber(centerArray.opt(axis), "stickers[" + stickerIndex + "].center[" + axis + "]"),
                                                        centerRange, "stickers[" + stickerIndex + "].center[" + axis + "]");
                                            }
                                        }
                                        // width is clamped with the range for the same anchor
                                        // kind. A JSON null width fails in parseFiniteNumber.
                                        double width = screen ? stickerLimits.screenWidthDefault : iris ? rc.irisFeatures.widthDefault : stickerLimits.faceWidthDefault;
                                        if (sticker.has("width")) {
                                            width = clampStickerValue(warnings, parseFiniteNumber(sticker.opt("width"), "stickers[" + stickerIndex + "].width"),
                                                    screen ? stickerLimits.screenWidthRange : iris ? rc.irisFeatures.widthRange : stickerLimits.faceWidthRange,
                                                    StringUtil.concat("stickers[", stickerIndex, "].width"));
                                        }
                                        double rotation = stickerLimits.rotationDefault;
                                        if (sticker.has("rotation")) {
                                            rotation = clampStickerValue(warnings, parseFiniteNumber(sticker.opt("rotation"), "stickers[" + stickerIndex + "].rotation"),
                                                    stickerLimits.rotationRange, StringUtil.concat("stickers[", stickerIndex, "].rotation"));
                                        }
                                        double opacity = stickerLimits.opacityDefault;
                                        if (sticker.has("opacity")) {
                                            opacity = clampStickerValue(warnings, parseFiniteNumber(sticker.opt("opacity"), "stickers[" + stickerIndex + "].opacity"),
                                                    stickerLimits.opacityRange, StringUtil.concat("stickers[", stickerIndex, "].opacity"));
                                        }
                                        Object textValue = sticker.opt("text");
                                        // text is only type-checked here; its contents are not
                                        // read.
                                        if (textValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(textValue, JSONObject.NULL) && !(textValue instanceof JSONObject)) {
                                            CameraUtil.failWithIllegalInput("E_STICKER", "stickers[" + stickerIndex + "].text must be an object");
                                            throw null;
                                        }
                                        LayerSheet sheet;
                                        // Sheets are parsed only when sheetsVersion is set;
                                        // otherwise a sheet key is ignored and the sticker is
                                        // static.
                                        if (sheetsVersion != 0) {
                                            sheet = parseSheet(rc, warnings, sticker.opt("sheet"), StringUtil.concat("stickers[", stickerIndex, "].sheet"));
                                        } else {
                                            sheet = null;
                                        }
                                        ArrayList stickerActions;
                                        // One-shot sheets (loop false) accept
                                        // rc.sheets.extraActions on top of the model actions.
                                        if (sheet != null && !sheet.loop) {
                                            ArrayList modelActions = rc.models.actions;
                                            stickerActions = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) modelActions, (Iterable) rc.sheets.extraActions);
                                        } else {
                                            stickerActions = rc.models.actions;
                                        }
                                        // blend and clip are read only in iris-capable formats. A
                                        // clip other than none needs an iris anchor.
                                        String blend = parseStickerChoice(sticker, irisVersion, stickerIndex, "blend", rc.irisFeatures.blends, rc.irisFeatures.defaultBlend);
                                        String clip = parseStickerChoice(sticker, irisVersion, stickerIndex, "clip", rc.irisFeatures.clips, rc.irisFeatures.defaultClip);
                                        if (!kotlin.jvm.internal.Intrinsics.areEqual(clip, "none") && !iris) {
                                            CameraUtil.failWithIllegalInput("E_STICKER",
                                                    "stickers[" + stickerIndex + "].clip \"" + clip
                                                    + "\" needs an iris anchor (irisLeft / irisRight), not " + anchor);
                                            throw null;
                                        }
                                        stickers.add(new StickerSpec((String) file, anchor, landmarks, center, width, rotation, opacity,
                                                parseTrigger(rc, triggersVersion, events, warnings, sticker.opt("trigger"),
                                                StringUtil.concat("stickers[", stickerIndex, "].trigger"), "E_STICKER", stickerActions), sheet, blend, clip));
                                        stickerIndex++;
                                    }
                                }
                                // These defaults are kept when models are not allowed.
                                boolean occluderEnabled = rc.models.occluderDefault;
                                double occluderScale = rc.models.headScaleDefault;
                                ArrayList models;
                                if (modelsAllowed != 0) {
                                    ModelSection modelSection = rc.models;
                                    Object modelsValue = object.opt("models");
                                    JSONArray array;
                                    if (modelsValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(modelsValue, JSONObject.NULL)) {
                                        if (!(modelsValue instanceof JSONArray)) {
                                            CameraUtil.failWithIllegalInput("E_MODEL", "models must be an array");
                                            throw null;
                                        }
                                        array = (JSONArray) modelsValue;
                                    } else {
                                        array = new JSONArray();
                                    }
                                    // The model count is checked before any model is read.
                                    if (array.length() > modelSection.maxModels) {
                                        CameraUtil.failWithIllegalInput("E_MODEL", array.length() + " models, at most " + modelSection.maxModels + " allowed");
                                        throw null;
                                    }
                                    HashSet usedFiles = new HashSet<>();
                                    models = new ArrayList<>();
                                    int length = array.length();
                                    int modelIndex = 0;
                                    while (modelIndex < length) {
                                        Object item = array.opt(modelIndex);
                                        JSONObject model;
                                        if (item instanceof JSONObject) {
                                            model = (JSONObject) item;
                                        } else {
                                            model = null;
                                        }
                                        if (model == null) {
                                            CameraUtil.failWithIllegalInput("E_MODEL", "models[" + modelIndex + "] must be an object");
                                            throw null;
                                        }
                                        Object file = model.opt("file");
                                        if (!(file instanceof String) || !modelSection.names.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_MODEL",
                                                    "models[" + modelIndex + "].file must be one of "
                                                    + kotlin.collections.CollectionsKt.joinToString(modelSection.names, ", ", "", "", -1, "...", null));
                                            throw null;
                                        }
                                        if (!usedFiles.add(file)) {
                                            CameraUtil.failWithIllegalInput("E_MODEL", "models[" + modelIndex + "].file \"" + file + "\" is used twice");
                                            throw null;
                                        }
                                        if (!modelEntries.contains(file)) {
                                            CameraUtil.failWithIllegalInput("E_MODEL",
                                                    "models[" + modelIndex + "].file \"" + file + "\" is not in the file");
                                            throw null;
                                        }
                                        Object anchorValue = model.opt("anchor");
                                        ArrayList anchors = modelSection.anchors;
                                        // An absent anchor takes the first listed anchor.
                                        String anchor = parseChoice(anchorValue, anchors, (String) anchors.get(0), StringUtil.concat("models[", modelIndex, "].anchor"));
                                        double[] offset = parseVec3(warnings, model.opt("offset"), modelSection.offsetRange, modelSection.offsetDefault,
                                                StringUtil.concat("models[", modelIndex, "].offset"));
                                        double[] rotation = parseVec3(warnings, model.opt("rotation"), modelSection.rotationRange, modelSection.rotationDefault,
                                                StringUtil.concat("models[", modelIndex, "].rotation"));
                                        double scale = modelSection.scaleDefault;
                                        Object scaleValue = model.opt("scale");
                                        if (scaleValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(scaleValue, JSONObject.NULL)) {
                                            // scale is clamped to scaleRange after
                                            // requireFiniteDouble, so a JSON null is treated as
                                            // absent, but a string fails with E_MODEL.
                                            scale = clampModelValue(warnings, requireFiniteDouble(scaleValue, "models[" + modelIndex + "].scale"), modelSection.scaleRange,
                                                    StringUtil.concat("models[", modelIndex, "].scale"));
                                        }
                                        Object triggerValue = model.opt("trigger");
                                        JSONObject trigger;
                                        if (triggerValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(triggerValue, JSONObject.NULL)) {
                                            if (!(triggerValue instanceof JSONObject)) {
                                                CameraUtil.failWithIllegalInput("E_MODEL", "models[" + modelIndex + "].trigger must be an object");
                                                throw null;
                                            }
                                            trigger = (JSONObject) triggerValue;
                                        } else {
                                            // An absent trigger becomes an empty object, so event
                                            // and action take their defaults, and parseModel can
                                            // still read trigger keys.
                                            trigger = new JSONObject();
                                        }
                                        // The event list includes the tracking events when
                                        // tracking is on.
                                        String event = parseChoice(trigger.opt("event"), events, modelSection.defaultEventName,
                                                StringUtil.concat("models[", modelIndex, "].trigger.event"));
                                        Object actionValue = trigger.opt("action");
                                        ArrayList actions = modelSection.actions;
                                        // Formats with model extras also accept
                                        // rc.modelExtras.extraActions, such as the playClip action
                                        // that parseModel handles.
                                        if (modelExtrasVersion != 0) {
                                            actions = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) actions, (Iterable) rc.modelExtras.extraActions);
                                        }
                                        String action = parseChoice(actionValue, actions, modelSection.defaultActionName, StringUtil.concat("models[", modelIndex, "].trigger.action"));
                                        Object animationValue = model.opt("animation");
                                        boolean animationLoop;
                                        String animationClip;
                                        // The legacy animation needs a string or absent clip and a
                                        // boolean or absent loop. A missing clip becomes an empty
                                        // string, not null, and loop defaults to true. An absent
                                        // animation gives a null clip.
                                        if (animationValue != null) {
                                            Object jsonNull = JSONObject.NULL;
                                            if (!kotlin.jvm.internal.Intrinsics.areEqual(animationValue, jsonNull)) {
                                                if (!(animationValue instanceof JSONObject)) {
                                                    CameraUtil.failWithIllegalInput("E_MODEL", "models[" + modelIndex + "].animation must be an object");
                                                    throw null;
                                                }
                                                JSONObject animation = (JSONObject) animationValue;
                                                Object clipValue = animation.opt("clip");
                                                Object loopValue = animation.opt("loop");
                                                if (clipValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(clipValue, jsonNull) && !(clipValue instanceof String)) {
                                                    CameraUtil.failWithIllegalInput("E_MODEL",
                                                            "models[" + modelIndex + "].animation.clip must be a string");
                                                    throw null;
                                                }
                                                if (loopValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(loopValue, jsonNull) && !(loopValue instanceof Boolean)) {
                                                    CameraUtil.failWithIllegalInput("E_MODEL",
                                                            "models[" + modelIndex + "].animation.loop must be true or false");
                                                    throw null;
                                                }
                                                String clipName;
                                                if (clipValue instanceof String) {
                                                    clipName = (String) clipValue;
                                                } else {
                                                    clipName = null;
                                                }
                                                if (clipName == null) {
                                                    clipName = "";
                                                }
                                                // The clip name is cut to maxClipLength.
                                                animationClip = kotlin.text.StringsKt.take(clipName, modelSection.maxClipLength);
                                                Boolean loop;
                                                if (loopValue instanceof Boolean) {
                                                    loop = (Boolean) loopValue;
                                                } else {
                                                    loop = null;
                                                }
                                                animationLoop = loop != null ? loop.booleanValue() : true;
                                            } else {
                                                animationLoop = true;
                                                animationClip = null;
                                            }
                                        } else {
                                            animationLoop = true;
                                            animationClip = null;
                                        }
                                        // Formats with model extras hand the model to parseModel,
                                        // passing bind only when bindVersion is set. Older formats
                                        // warn about each extras or bind key that is present.
                                        if (modelExtrasVersion != 0) {
                                            ModelSpec base = new ModelSpec((String) file, anchor, offset, rotation, scale, event, action, animationClip, animationLoop);
                                            ModelLimits modelLimits = rc.modelExtras;
                                            ClampContext clamp = new ClampContext(warnings);
                                            NumberReader reader = NumberReader.INSTANCE;
                                            models.add(parseModel(model, trigger, base, modelIndex, modelLimits, warnings, clamp, bindVersion != 0 ? bind : null));
                                        } else {
                                            List modelKeys = GfxParser.MODEL_KEYS;
                                            ArrayList ignoredKeys = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) modelKeys, (Iterable) GfxParser.BIND_KEYS);
                                            int ignoredCount = ignoredKeys.size();
                                            int k = 0;
                                            while (k < ignoredCount) {
                                                Object keyItem = ignoredKeys.get(k);
                                                k++;
                                                String key = (String) keyItem;
                                                if (model.has(key)) {
                                                    warnings.add("models[" + modelIndex + "]." + key
                                                            + " is not a known parameter and was ignored");
                                                }
                                            }
                                            models.add(new ModelSpec((String) file, anchor, offset, rotation, scale, event, action, animationClip, animationLoop));
                                        }
                                        modelIndex++;
                                    }
                                    Object occluderValue = object.opt("occluder");
                                    JSONObject occluder;
                                    // An absent occluder keeps occluderDefault and
                                    // headScaleDefault. A present one must be an object whose
                                    // enabled is a boolean, and whose headScale is a finite number
                                    // clamped to headScaleRange.
                                    if (occluderValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(occluderValue, JSONObject.NULL)) {
                                        if (!(occluderValue instanceof JSONObject)) {
                                            CameraUtil.failWithIllegalInput("E_MODEL", "occluder must be an object");
                                            throw null;
                                        }
                                        occluder = (JSONObject) occluderValue;
                                    } else {
                                        occluder = new JSONObject();
                                    }
                                    Object enabledValue = occluder.opt("enabled");
                                    if (enabledValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(enabledValue, JSONObject.NULL) && !(enabledValue instanceof Boolean)) {
                                        CameraUtil.failWithIllegalInput("E_MODEL", "occluder.enabled must be true or false");
                                        throw null;
                                    }
                                    Object headScaleValue = occluder.opt("headScale");
                                    if (headScaleValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(headScaleValue, JSONObject.NULL)) {
                                        occluderScale = clampModelValue(warnings, requireFiniteDouble(headScaleValue, "occluder.headScale"), modelSection.headScaleRange, "occluder.headScale");
                                    }
                                    Boolean enabled;
                                    if (enabledValue instanceof Boolean) {
                                        enabled = (Boolean) enabledValue;
                                    } else {
                                        enabled = null;
                                    }
                                    occluderEnabled = enabled != null ? enabled.booleanValue() : modelSection.occluderDefault;
                                } else {
                                    models = null;
                                }
                                // Particles are parsed only for particle-capable versions, against
                                // the particle images that are present. Otherwise the list is
                                // empty.
                                List particles = particlesVersion != 0
                                        ? parseParticles(object.opt("particles"), rc.particles, particleEntries, warnings, new ParticleTagFunction(rc, triggersVersion, events, warnings))
                                        : kotlin.collections.CollectionsKt.emptyList();
                                // Pre-postFx formats warn about a postFx key and use the defaults.
                                if (postFxVersion == 0 && object.has("postFx")) {
                                    warnings.add("postFx is not a known parameter and was ignored");
                                }
                                ValuePair postFxValues;
                                if (postFxVersion != 0) {
                                    postFxValues = parsePostFx(object.opt("postFx"), postFx, warnings);
                                } else {
                                    postFxValues = defaultPostFx(postFx);
                                }
                                Map postFxNumbers = (Map) postFxValues.first;
                                double[] postFxVector = (double[]) postFxValues.second;
                                HashMap effects = new HashMap<>();
                                // stylize and screenFx are handled the same way: warn and use
                                // defaults in older formats, otherwise parse with reveal allowed
                                // only for reveal-capable versions.
                                for (String section : kotlin.collections.CollectionsKt.listOf(new String[]{"stylize", "screenFx"})) {
                                    if (effectsVersion == 0 && object.has(section)) {
                                        warnings.add(section + " is not a known parameter and was ignored");
                                    }
                                    EffectSet effectSet;
                                    if (effectsVersion != 0) {
                                        effectSet = parseEffects(object.opt(section), rc.effects, section, warnings, revealVersion);
                                    } else {
                                        effectSet = defaultEffects(rc.effects, section);
                                    }
                                    effects.put(section, effectSet);
                                }
                                if (gameVersion == 0 && object.has("game")) {
                                    warnings.add("game is not a known parameter and was ignored");
                                }
                                GameSpec game;
                                // The game is parsed after the stickers, so its sprite indices
                                // refer to the list just built. A JSON null game counts as absent.
                                if (gameVersion != 0 && object.has("game") && !object.isNull("game")) {
                                    game = parseGame(object.get("game"), rc, stickers, warnings);
                                } else {
                                    game = null;
                                }
                                for (String key : kotlin.collections.CollectionsKt.listOf(new String[]{"tracking", "mood"})) {
                                    // Pre-tracking formats warn about each tracking and mood key
                                    // that is present.
                                    if (trackingVersion == 0 && object.has(key)) {
                                        warnings.add(key + " is not a known parameter and was ignored");
                                    }
                                }
                                Object trackingValue = object.opt("tracking");
                                Object moodValue = object.opt("mood");
                                List needs;
                                if (trackingVersion != 0 && trackingValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(trackingValue, JSONObject.NULL)) {
                                    needs = parseTracking(trackingValue, tracking, warnings);
                                } else {
                                    needs = null;
                                }
                                // needs is null without a tracking object, and an empty list when
                                // tracking has no needs. mood is null when absent.
                                MoodSpec mood = trackingVersion != 0 && moodValue != null && !kotlin.jvm.internal.Intrinsics.areEqual(moodValue, JSONObject.NULL) ? parseMood(moodValue, tracking, warnings) : null;
                                return new LookSpec(lookId, lookName, tone, reshape, region, regionVectors, lutSource, lutName, warnings, version, layers, stickers,
                                        models, occluderEnabled, occluderScale, particles, postFxNumbers, postFxVector, (EffectSet) kotlin.collections.MapsKt.getValue(effects, "stylize"),
                                        (EffectSet) kotlin.collections.MapsKt.getValue(effects, "screenFx"), game, needs, mood);
                            }
                        }
                    }
                    // A whole number that is not supported fails with the list of supported
                    // versions.
                    String joined = kotlin.collections.CollectionsKt.joinToString(rc.supportedVersions(), ", ", "", "", -1, "...", null);
                    CameraUtil.failWithIllegalInput("E_VERSION", "formatVersion " + versionValue + " is not supported by this reader (supports " + joined + ")");
                    throw null;
                }
            }
            // A missing, non-numeric, fractional or non-finite formatVersion fails here.
            CameraUtil.failWithIllegalInput("E_VERSION", "formatVersion must be an integer");
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(thrown), so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
