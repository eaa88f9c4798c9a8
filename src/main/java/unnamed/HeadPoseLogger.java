/*
 * Keeps the latest head pose sample of the render loop (face confidence, whether a pose was
 * found, the pose angles, the yaw, the frame gap and whether the head moved) for debug output.
 */
package unnamed;

public final class HeadPoseLogger {
    public final double[] lastAngles = new double[5];
    public double lastConfidence;
    public boolean lastHasPose;
    public double lastYaw;
    public double lastDtMs;
    public boolean lastMoving;
    public long samples;

    public final void record(double confidence, boolean hasPose, double a0, double a1, double a2, double a3, double a4,
            double yaw, double dtMs, boolean moving) {
        lastConfidence = confidence;
        lastHasPose = hasPose;
        lastAngles[0] = a0;
        lastAngles[1] = a1;
        lastAngles[2] = a2;
        lastAngles[3] = a3;
        lastAngles[4] = a4;
        lastYaw = yaw;
        lastDtMs = dtMs;
        lastMoving = moving;
        samples++;
    }
}
