/*
 * Holds a model's configuration: layer counts and layouts, per-feature normalization arrays,
 * linear coefficients with an intercept, and metadata such as name, version and class count. Every
 * field is final and is assigned directly from a constructor argument. The arrays and collections
 * are stored by reference, so the getters hand out the same objects the caller passed in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ModelConfig {
    public final int version;
    public final int inputCount;
    public final int inputDimension;
    /**
     * Raw ArrayList and LinkedHashMap fields carry no element types, so readers must cast elements
     * themselves and mismatches surface only at runtime.
     */
    public final ArrayList inputLayers;
    public final int hiddenLayerCount;
    public final int outputCount;
    public final ArrayList neuronCounts;
    public final double[] meanValues;
    public final double[] stdValues;
    public final double[] minValues;
    public final double[] maxValues;
    public final double[] scales;
    public final double scaleFactor;
    public final ArrayList outputLayers;
    public final ArrayList joints;
    public final String name;
    public final String createdAt;
    public final int numClasses;
    public final boolean enabled;
    public final double[] coefficients;
    public final double intercept;
    public final LinkedHashMap cachedInferences;
    public final LinkedHashMap defaultRank;

    /**
     * Arguments map one-to-one onto fields in declaration order. Swapping two arguments of the
     * same type, such as the four double[] normalization arrays, still compiles, so check
     * positions when editing calls.
     */
    public ModelConfig(int version, int inputCount, int inputDimension, ArrayList inputLayers, int hiddenLayerCount, int outputCount, ArrayList neuronCounts, double[] meanValues, double[] stdValues, double[] minValues, double[] maxValues, double[] scales, double scaleFactor, ArrayList outputLayers, ArrayList joints, String name, String createdAt, int numClasses, boolean enabled, double[] coefficients, double intercept, LinkedHashMap cachedInferences, LinkedHashMap defaultRank) {
        this.version = version;
        this.inputCount = inputCount;
        this.inputDimension = inputDimension;
        this.inputLayers = inputLayers;
        this.hiddenLayerCount = hiddenLayerCount;
        this.outputCount = outputCount;
        this.neuronCounts = neuronCounts;
        this.meanValues = meanValues;
        this.stdValues = stdValues;
        this.minValues = minValues;
        this.maxValues = maxValues;
        this.scales = scales;
        this.scaleFactor = scaleFactor;
        this.outputLayers = outputLayers;
        this.joints = joints;
        this.name = name;
        this.createdAt = createdAt;
        this.numClasses = numClasses;
        this.enabled = enabled;
        this.coefficients = coefficients;
        this.intercept = intercept;
        this.cachedInferences = cachedInferences;
        this.defaultRank = defaultRank;
    }

    /**
     * Only twelve fields have getters; the layer layout, enabled flag and both maps are read
     * through their public fields.
     */
    public final int getNumClasses() {
        return numClasses;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final String getName() {
        return name;
    }

    public final int getVersion() {
        return version;
    }

    public final double[] getCoefficients() {
        return coefficients;
    }

    public final double getIntercept() {
        return intercept;
    }

    /**
     * Returns the stored array itself, so writing into it changes this config for every holder.
     */
    public final double[] getMeanValues() {
        return meanValues;
    }

    public final double[] getStdValues() {
        return stdValues;
    }

    public final double[] getMinValues() {
        return minValues;
    }

    public final double[] getMaxValues() {
        return maxValues;
    }

    public final double[] getScales() {
        return scales;
    }

    public final double getScaleFactor() {
        return scaleFactor;
    }
}
