/*
 * State of the engine's speed-adaptive pose smoothing: the raw and smoothed rotation as
 * quaternions (x, y, z, w), the previous raw one, the smoothed and previous position, and the
 * last angular and linear speeds.
 */
package unnamed;

public final class PoseFilter {
    public boolean initialized;
    public final double[] rawQuaternion = new double[4];
    public final double[] previousRawQuaternion = new double[4];
    public final double[] smoothedQuaternion = new double[4];
    public final double[] smoothedPosition = new double[3];
    public final double[] previousPosition = new double[3];
    public double angularSpeed;
    public double linearSpeed;
}
