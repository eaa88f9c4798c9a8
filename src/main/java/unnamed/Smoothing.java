package unnamed;

/** Exponential smoothing step of the gesture tracker's baselines. */
public final class Smoothing {
    private Smoothing() {
    }

    /**
     * Moves current toward target by the factor alpha (0..1) and adds the difference to base:
     * (target - current) * alpha + base. With base = current, target 1, current 0 and alpha
     * 0.25 give 0.25.
     */
    public static double approach(double target, double current, double alpha, double base) {
        return (target - current) * alpha + base;
    }
}
