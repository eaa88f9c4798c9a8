/*
 * Process-wide state shared by the pipeline: the config snapshot in force, which FaceTracker
 * compares to decide whether a missing effects pack should be checked again.
 */
package unnamed;

public final class Limits {
    public static volatile ConfigSnapshot currentConfig;

    private Limits() {
    }

    /** (a * b + c) * scale: the last term of a rotated point's coordinate, then the pose scale. */
    public static double mulAdd(double a, double b, double c, double scale) {
        return (a * b + c) * scale;
    }
}
