/*
 * Carries the v17 limits and defaults for model extras as final fields set once by the
 * constructor: counts and name lengths, spring ranges with their defaults, clip crossfade, shading
 * options, material values, credit keys and scene light. defaultMaterial is the only method; it
 * turns the material defaults into a MaterialSpec for a model whose manifest sets none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The v17 section of gfx-schema.json: spring chains, clips, credits and the model material.
 * Ranges are {min, max} pairs.
 */
public final class ModelLimits {
    /** Exactly the keys of v17.spring. */
    public static final List SPRING_KEYS = List.of("stiffness", "damping", "gravity", "radius", "maxAngleDeg");
    /** Exactly the keys of v17.material. */
    public static final List MATERIAL_KEYS = List.of("shading", "toonSteps", "rimColor", "rimPower", "rimAmount",
            "emissive", "emissiveStrength", "sceneLight");
    public final int version;
    public final int maxSprings;
    public final int maxChainJoints;
    public final int maxClips;
    public final int maxNameLength;
    public final int maxCreditLength;
    public final double[] stiffnessRange;
    public final double stiffnessDefault;
    public final double[] dampingRange;
    public final double dampingDefault;
    public final double[] gravityRange;
    /**
     * Unlike the other spring defaults, the gravity default is an array rather than one number,
     * with as many components as the schema gave.
     */
    public final double[] gravityDefault;
    public final double[] radiusRange;
    public final double radiusDefault;
    public final double[] maxAngleRange;
    public final double maxAngleDefault;
    /**
     * Stored as a raw list, so its elements come back as Object and callers must cast them.
     */
    public final ArrayList extraActions;
    public final double[] crossfadeRange;
    public final double crossfadeDefault;
    public final ArrayList shadings;
    public final String shadingDefault;
    public final double[] toonStepsRange;
    /**
     * The toon-steps default is an int while its range is held as doubles, so a bound may be
     * fractional even though the default is whole.
     */
    public final int toonStepsDefault;
    public final double[] rimColorRange;
    /**
     * The rim colour and emissive defaults are arrays; defaultMaterial hands each material its own
     * copy of them.
     */
    public final double[] rimColorDefault;
    public final double[] rimPowerRange;
    public final double rimPowerDefault;
    public final double[] rimAmountRange;
    public final double rimAmountDefault;
    public final double[] emissiveRange;
    public final double[] emissiveDefault;
    public final double[] emissiveStrengthRange;
    public final double emissiveStrengthDefault;
    public final ArrayList creditKeys;
    public final double[] sceneLightRange;
    public final double sceneLightDefault;
    /**
     * Fade on face loss has a default but no range, being a flag.
     */
    public final boolean lossFadeDefault;

    /**
     * Arguments are stored as given, with no copying or range check: arrays and lists stay shared
     * with the caller, so later writes to them show up here. The order must match the field list
     * exactly, since many neighbouring parameters share a type and a swap still compiles.
     */
    public ModelLimits(int version, int maxSprings, int maxChainJoints, int maxClips, int maxNameLength,
            int maxCreditLength, double[] stiffnessRange, double stiffnessDefault, double[] dampingRange,
            double dampingDefault, double[] gravityRange, double[] gravityDefault, double[] radiusRange,
            double radiusDefault, double[] maxAngleRange, double maxAngleDefault, ArrayList extraActions,
            double[] crossfadeRange, double crossfadeDefault, ArrayList shadings, String shadingDefault,
            double[] toonStepsRange, int toonStepsDefault, double[] rimColorRange, double[] rimColorDefault,
            double[] rimPowerRange, double rimPowerDefault, double[] rimAmountRange, double rimAmountDefault,
            double[] emissiveRange, double[] emissiveDefault, double[] emissiveStrengthRange,
            double emissiveStrengthDefault, ArrayList creditKeys, double[] sceneLightRange, double sceneLightDefault,
            boolean lossFadeDefault) {
        this.version = version;
        this.maxSprings = maxSprings;
        this.maxChainJoints = maxChainJoints;
        this.maxClips = maxClips;
        this.maxNameLength = maxNameLength;
        this.maxCreditLength = maxCreditLength;
        this.stiffnessRange = stiffnessRange;
        this.stiffnessDefault = stiffnessDefault;
        this.dampingRange = dampingRange;
        this.dampingDefault = dampingDefault;
        this.gravityRange = gravityRange;
        this.gravityDefault = gravityDefault;
        this.radiusRange = radiusRange;
        this.radiusDefault = radiusDefault;
        this.maxAngleRange = maxAngleRange;
        this.maxAngleDefault = maxAngleDefault;
        this.extraActions = extraActions;
        this.crossfadeRange = crossfadeRange;
        this.crossfadeDefault = crossfadeDefault;
        this.shadings = shadings;
        this.shadingDefault = shadingDefault;
        this.toonStepsRange = toonStepsRange;
        this.toonStepsDefault = toonStepsDefault;
        this.rimColorRange = rimColorRange;
        this.rimColorDefault = rimColorDefault;
        this.rimPowerRange = rimPowerRange;
        this.rimPowerDefault = rimPowerDefault;
        this.rimAmountRange = rimAmountRange;
        this.rimAmountDefault = rimAmountDefault;
        this.emissiveRange = emissiveRange;
        this.emissiveDefault = emissiveDefault;
        this.emissiveStrengthRange = emissiveStrengthRange;
        this.emissiveStrengthDefault = emissiveStrengthDefault;
        this.creditKeys = creditKeys;
        this.sceneLightRange = sceneLightRange;
        this.sceneLightDefault = sceneLightDefault;
        this.lossFadeDefault = lossFadeDefault;
    }

    /** The material a model has when its manifest sets none: every default, no matcap. */
    public final MaterialSpec defaultMaterial() {
        // Scalars pass by value, but the two colour arrays are copied with Arrays.copyOf, so a
        // material that writes into its rim or emissive colour leaves these schema defaults
        // unchanged; both default arrays must be non-null here.
        return new MaterialSpec(shadingDefault, toonStepsDefault, java.util.Arrays.copyOf(rimColorDefault, rimColorDefault.length),
                rimPowerDefault, rimAmountDefault, java.util.Arrays.copyOf(emissiveDefault, emissiveDefault.length),
                emissiveStrengthDefault, sceneLightDefault, -1, 0.0);
    }
}
