/*
 * Adaptive smoothing for a stream of floats. It estimates the rate of change, smooths that rate
 * with a fixed cutoff, then sets the value's cutoff to responsiveness plus sensitivity times how
 * far the smoothed rate's magnitude exceeds threshold.
 */
package unnamed;

public final class SmoothingFilter {
    public float filteredValue;
    public float threshold;
    public float sensitivity;
    public float responsiveness;
    public float lastOutput;
    public boolean initialized;

    public final float filter(float value, float deltaTime) {
        if (!this.initialized) {
            this.filteredValue = value;
            this.lastOutput = 0.0F;
            this.initialized = true;
            return value;
        } else if (!(deltaTime > 0.0F)) {
            this.filteredValue = value;
            this.lastOutput = 0.0F;
            return value;
        } else {
            float rate = (value - this.filteredValue) / deltaTime;
            // The fixed cutoff is 4, turned into 2π·4·deltaTime; for deltaTime 0.1 this is about
            // 2.513, which gives derivativeAlpha of about 0.715.
            float derivativeCutoff = (float) 4 * 3.1415927F * 2 * deltaTime;
            float derivativeAlpha = derivativeCutoff / (derivativeCutoff + 1.0F);
            float derivative = Utils.scaleOffset(1.0F, derivativeAlpha, this.lastOutput, rate * derivativeAlpha);
            float cutoff = (this.responsiveness + Math.max(0.0F, Math.abs(derivative) - this.threshold) * this.sensitivity) * 6.2831855F * deltaTime;
            // c/(c+1) lies in [0, 1) for non-negative c and approaches 1 as the cutoff grows.
            float alpha = cutoff / (cutoff + 1.0F);
            float result = this.filteredValue = Utils.scaleOffset(1.0F, alpha, this.filteredValue, alpha * value);
            this.lastOutput = derivative;
            return result;
        }
    }
}
