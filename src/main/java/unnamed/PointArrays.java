/*
 * Splits a list of YawFade points into parallel arrays: the first coordinate, the second
 * coordinate and a weight, all indexed like the input list. An empty list gives three empty
 * arrays, and the ready flag starts false.
 */
package unnamed;

import java.util.List;

public final class PointArrays {
    public boolean ready;

    public final double[] weights;

    public PointArrays(List<YawFade> points) {
        super();
        this.xs = new double[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            // Only coords[0] and coords[1] are read, so every point needs at least two
            // coordinates.
            this.xs[i] = points.get(i).coords[0];
        }

        this.ys = new double[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            this.ys[i] = points.get(i).coords[1];
        }

        // Every point starts with weight 1.
        this.weights = new double[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            this.weights[i] = (double) 1.0F;
        }

    }

    public final double[] xs;

    public final double[] ys;


}
