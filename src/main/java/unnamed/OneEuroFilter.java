/*
 * Smooths a noisy float signal over time with an adaptive low-pass filter. The cutoff rises with
 * the smoothed rate of change, so slow input is smoothed heavily and fast input is followed
 * closely.
 */
package unnamed;

public final class OneEuroFilter {

    // Weight of the derivative in the adaptive cutoff
    public float beta;

    public float filteredValue;

    public float filteredDerivative;

    public float lastTimestamp;

    public boolean initialized;

    public final float filter(float newValue, float timestampSeconds) {
        // The first sample passes through unchanged and seeds the state.
        if (!initialized) {
            initialized = true;
            lastTimestamp = timestampSeconds;
            filteredValue = newValue;
            filteredDerivative = 0f;
            return newValue;
        }

        float timeElapsed = timestampSeconds - lastTimestamp;
        // Zero, negative or NaN elapsed time restarts the filter at the new value, which keeps the
        // division below from dividing by zero.
        if (!(timeElapsed > 0f)) {
            lastTimestamp = timestampSeconds;
            filteredValue = newValue;
            filteredDerivative = 0f;
            return newValue;
        }

        float rawDerivative = (newValue - filteredValue) / timeElapsed;

        // Derivative smoothing with a fixed cutoff (2 * PI * 4)
        float derivativeRate = 25.132742f * timeElapsed;
        float alphaD = derivativeRate / (derivativeRate + 1f);
        filteredDerivative = alphaD * rawDerivative + (1f - alphaD) * filteredDerivative;

        float beta = this.beta;

        // The base cutoff is 0.5 Hz: with beta 0.1 and a derivative of 10, the cutoff becomes 1.5
        // Hz.
        float dynamicCutoff = Math.abs(filteredDerivative) * beta + 0.5f;

        float cutoffRate = dynamicCutoff * 6.2831855f * timeElapsed;
        // alpha = r / (r + 1): at 1.5 Hz over 0.1 s, r ≈ 0.942 and alpha ≈ 0.485.
        float alpha = cutoffRate / (cutoffRate + 1f);

        filteredValue = alpha * newValue + (1f - alpha) * filteredValue;
        lastTimestamp = timestampSeconds;

        return filteredValue;
    }
}
