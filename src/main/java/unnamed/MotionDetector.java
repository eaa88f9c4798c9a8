/*
 * Tells whether the head is moving: the angle between the current and the previous rotation
 * (row-major 3x3), as degrees per second, above a threshold.
 */
package unnamed;

public final class MotionDetector {
    public final double[] previous = new double[9];
    public boolean hasPrevious;
    public double thresholdDegPerSec = 20.0;
    public double lastSpeed;

    public final boolean update(double[] rotation, double dtMs) {
        boolean moving = false;
        if (hasPrevious && dtMs > 0.0) {
            // trace(Rprev^T * R) = 1 + 2 cos(angle)
            double trace = 0.0;
            for (int i = 0; i < 9; i++) {
                trace += previous[i] * rotation[i];
            }
            double cos = Math.max(-1.0, Math.min(1.0, (trace - 1.0) / 2.0));
            lastSpeed = Math.toDegrees(Math.acos(cos)) / (dtMs / 1000.0);
            moving = lastSpeed > thresholdDegPerSec;
        }
        System.arraycopy(rotation, 0, previous, 0, 9);
        hasPrevious = true;
        return moving;
    }

    public final void reset() {
        hasPrevious = false;
        lastSpeed = 0.0;
    }
}
