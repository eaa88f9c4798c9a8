/*
 * Keeps filter state for motion samples in one coefficients array, together with a running angle
 * and a has-sample flag. integrateAngle and filterSample read and write the same three fields.
 * Mixing calls to both on one instance therefore makes each see the other's state.
 */
package unnamed;

public final class LowPassAngleFilter {
    public double lastAngle;
    public boolean hasLastSample;
    public final double[] coefficients;

    /**
     * Mode 1 gives 6 slots. Any other mode gives 9, which integrateAngle needs because it reads
     * and writes indices up to 8.
     */
    public LowPassAngleFilter(int mode) {
        switch (mode) {
            case 1:
                coefficients = new double[6];
                return;
            default:
                coefficients = new double[9];
                return;
        }
    }

    // Adds the angle derived from the stored and the new sample to the running total,
    // then stores the new sample.
    public double integrateAngle(double[] sample) {
        boolean ready = hasLastSample;
        int seenVal = 0;
        double[] previous = coefficients;
        if (ready) {
            // Takes the stored sample's column (0,3,6) and last column (2,5,8) and dots each with
            // the new sample's last column. atan2 of the two results gives the step angle in
            // degrees.
            double y = previous[6] * sample[8] + (previous[3] * sample[5] + previous[0] * sample[2]);
            double x = previous[8] * sample[8] + (previous[5] * sample[5] + previous[2] * sample[2]);
            double previousAngle = lastAngle;
            lastAngle = Math.toDegrees(StrictMath.atan2(y, x)) + previousAngle;
        }

        // All 9 values are copied into the stored sample for the next call. On the first call
        // nothing is added, and the current lastAngle is returned.
        while (seenVal < 9) {
            previous[seenVal] = sample[seenVal];
            seenVal++;
        }

        hasLastSample = true;
        return lastAngle;
    }

    public double[] filterSample(double[] input, boolean active, double sampleTime) {
        boolean flag = active;
        double time = sampleTime;
        double[] values = input;
        double[] state = coefficients;
        boolean ready = hasLastSample;
        // Inactive input resets the filter exactly like reset().
        if (!flag) {
            java.util.Arrays.fill(state, 0.0);
            lastAngle = 0.0;
            hasLastSample = false;

        } else {
            // The first active sample sets the baseline to values[3], so sub3 starts at 0.
            if (!ready) {
                lastAngle = values[3];
                hasLastSample = true;
            }

            double sub3 = values[3] - lastAngle;
            double dec = PoseMath.normalize(values[0], 0.02, 0.18);
            double item1 = 1.0 - PoseMath.normalize(values[2], 0.04, 0.07);
            double item2 = 1.0 - PoseMath.normalize(values[1], 0.04, 0.07);
            double item3 = PoseMath.normalize(sub3, 0.0, 0.12);
            double sub8 = PoseMath.normalize(values[5], 0.0, 0.08);
            double sub9 = PoseMath.normalize(values[4], 0.0, 0.08);
            // These six writes overwrite the front of the array that integrateAngle uses as its
            // stored sample.
            state[0] = dec;
            state[1] = item1;
            state[2] = item2;
            state[3] = item3;
            state[4] = sub8;
            state[5] = sub9;
            // The baseline is updated only while values[3] exceeds it by less than 0.03, or lies
            // below it.
            if (sub3 < 0.03) {
                double l = lastAngle;
                double n = values[3];
                double ex = -time / 2000.0;
                // Weight grows with elapsed time. For example, 2000 gives 1 - e^-1 ≈ 0.632, and 0
                // gives 0.
                double one = 1.0 - StrictMath.exp(ex);
                double s = CoreUtils.scaleOffset(n, l, one, l);
                lastAngle = s;
            }
        }
        // Returns the internal array itself. The caller's reference is overwritten by later calls
        // and by reset.
        return state;
    }

    /** Forgets the stored sample and the running angle. */
    public void reset() {
        java.util.Arrays.fill(coefficients, 0.0);
        lastAngle = 0.0;
        hasLastSample = false;
    }
}
