/*
 * Holds one named and labelled contour: a point count, three coordinate lists, three angle arrays
 * and a radius, all stored by reference.
 */
package unnamed;

import java.util.ArrayList;

public final class ContourData {
    public final double radius;
    public final double[] startAngles;
    public final double[] midAngles;
    public final double[] endAngles;
    public final ArrayList xPoints;
    public final ArrayList yPoints;
    public final ArrayList zPoints;
    public final String label;
    public final String name;
    public final int pointCount;

    /**
     * The parameter order differs from the field order: `label` sits between `yPoints` and
     * `zPoints`, and `endAngles` comes before `midAngles`. The three `double[]` parameters are
     * adjacent, so a swap still compiles.
     */
    public ContourData(int count, ArrayList xPoints, ArrayList yPoints, String label, ArrayList zPoints, String name, double[] startAngles, double[] endAngles, double[] midAngles, double radius) {
        pointCount = count;
        this.xPoints = xPoints;
        this.yPoints = yPoints;
        this.label = label;
        this.zPoints = zPoints;
        this.name = name;
        this.startAngles = startAngles;
        this.endAngles = endAngles;
        this.midAngles = midAngles;
        this.radius = radius;
    }

    /**
     * Getters return the stored objects themselves. `xPoints` and `pointCount` have no getter, and
     * `pointCount` is never checked against the list sizes.
     */
    public final double[] getStartAngles() {
        return this.startAngles;
    }

    public final double getRadius() {
        return this.radius;
    }

    public final double[] getMidAngles() {
        return this.midAngles;
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    public final double[] getEndAngles() {
        return this.endAngles;
    }

    public final ArrayList getYPoints() {
        return this.yPoints;
    }

    public final ArrayList getZPoints() {
        return this.zPoints;
    }
}
