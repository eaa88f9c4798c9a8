/*
 * isStable is called once per frame with a rotation matrix and the elapsed time. The first call
 * after construction or reset only records the angles and reports unstable; later calls compare
 * against the previous frame and a smoothed angle.
 */
package unnamed;

/** Tracks head pitch and yaw from a rotation matrix and reports whether the pose is steady. */
public final class PoseStabilityTracker {
  public double lastPitch;
  public double lastYaw;
  public boolean initialized;
  public double smoothedPitch;
  public double smoothedYaw;

  public void reset() {
    initialized = false;
  }

  public boolean isStable(double[] transformMatrix, double frameDeltaMs) {
    // The argument is clamped to [-1, 1] so rounding cannot make asin return NaN.
    double pitch =
        Math.toDegrees(StrictMath.asin(CoreUtils.coerceInDouble(-transformMatrix[6], -1.0, 1.0)));
    double yaw = Math.toDegrees(StrictMath.atan2(transformMatrix[7], transformMatrix[8]));

    if (!initialized) {
      initialized = true;
      lastPitch = pitch;
      smoothedPitch = pitch;
      lastYaw = yaw;
      smoothedYaw = yaw;
      return false;
    }

    // The elapsed time is clamped to 1 ms so a zero or negative delta cannot divide by zero.
    double elapsedMs = Math.max(frameDeltaMs, 1.0);
    double deltaDegrees = Math.abs(pitch - lastPitch) + Math.abs(yaw - lastYaw);
    double velocityDegPerSec = deltaDegrees * 1000.0 / elapsedMs;
    // The weight uses an 800 ms time constant; at 33 ms, alpha = 1 - exp(-0.041) ≈ 0.04.
    double alpha = 1.0 - StrictMath.exp(-elapsedMs / 800.0);
    smoothedPitch = CoreUtils.scaleOffset(pitch, smoothedPitch, alpha, smoothedPitch);
    smoothedYaw = CoreUtils.scaleOffset(yaw, smoothedYaw, alpha, smoothedYaw);
    lastPitch = pitch;
    lastYaw = yaw;

    // Stable needs less than 45 degrees per second of combined pitch and yaw change, and each
    // angle within 6 degrees of its smoothed value; e.g. 1 degree in total over 33 ms is about 30
    // deg/s.
    boolean stable =
        velocityDegPerSec < 45.0
            && Math.abs(pitch - smoothedPitch) < 6.0
            && Math.abs(yaw - smoothedYaw) < 6.0;
    return stable;
  }
}
