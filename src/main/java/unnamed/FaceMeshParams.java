/*
 * Holds a fixed set of mesh parameters passed all at once through the constructor. Arrays and
 * lists are stored by reference, so a change made through a getter's result is seen by every
 * holder of that array.
 */
package unnamed;

import java.util.ArrayList;

public final class FaceMeshParams {
    public final int width;
    public final int height;

    public final int columns;
    public final ArrayList segments;
    public final int stride;
    public final int offsetX;

    public final ArrayList regions;
    public final int[] indices;
    public final int count;
    public final double[] weights;
    public final double[] tangents;
    public final double scale;
    public final double[] uvCoords;
    public final double radius;
    public final double[] centers;
    public final double threshold;
    public final double[] extras;
    public final double bias;

    public final int offsetY;

    public final int rows;
    public final double[] distances;
    public final double[] normals;
    public final double[] origins;

    /**
     * The parameter order differs from the field order: `rows` comes after `segments`, `offsetX`
     * and `offsetY` come before `regions`, and `distances`, `normals` and `origins` sit between
     * `weights` and `tangents`. Many neighbours share a type, so a swapped argument still
     * compiles.
     */
    public FaceMeshParams(int width, int height, int columns, ArrayList segments, int rows, int stride, int offsetX, int offsetY, ArrayList regions, int[] indices, int count, double[] weights, double[] distances, double[] normals, double[] origins, double[] tangents, double scale, double[] uvCoords, double radius, double[] centers, double threshold, double[] extras, double bias) {
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.segments = segments;
        this.rows = rows;
        this.stride = stride;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.regions = regions;
        this.indices = indices;
        this.count = count;
        this.weights = weights;
        this.distances = distances;
        this.normals = normals;
        this.origins = origins;
        this.tangents = tangents;
        this.scale = scale;
        this.uvCoords = uvCoords;
        this.radius = radius;
        this.centers = centers;
        this.threshold = threshold;
        this.extras = extras;
        this.bias = bias;
    }


    /**
     * Getters return the stored array itself, not a copy.
     */
    public final double[] getTangents() {
        return this.tangents;
    }

    public final double[] getDistances() {
        return this.distances;
    }

    public final int[] getIndices() {
        return this.indices;
    }

    public final double[] getWeights() {
        return this.weights;
    }

    /**
     * `width`, `height`, `columns`, `rows`, `stride`, the offsets, `count`, `segments` and
     * `regions` have no getters and are read through the public fields.
     */
    public final double getScale() {
        return this.scale;
    }

    public final double[] getExtras() {
        return this.extras;
    }

    public final double getBias() {
        return this.bias;
    }

    public final double[] getCenters() {
        return this.centers;
    }

    public final double getThreshold() {
        return this.threshold;
    }

    public final double[] getNormals() {
        return this.normals;
    }

    public final double[] getUvCoords() {
        return this.uvCoords;
    }

    public final double[] getOrigins() {
        return this.origins;
    }

    public final double getRadius() {
        return this.radius;
    }
}
