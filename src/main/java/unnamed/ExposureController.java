/*
 * Turns per-frame camera statistics into one smoothed correction value, and update is called once
 * per frame. Every third frame it builds a target from two parts: gain headroom, and a
 * highlight-driven floor worked out from the bright end of the histogram. A zoom-based limit caps
 * that floor. On every frame it checks whether the current exposure times the correction is over
 * budget. It then moves smoothedValue toward the target along an exponential curve. reset puts
 * every field back to its starting value.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class ExposureController {

    /**
     * Fields are volatile so a thread reading them sees the latest write from update.
     */
    public volatile float smoothedValue;
    public volatile float targetValue;
    public volatile float baseTarget;
    public volatile float floorTarget;
    public volatile boolean highLatched;
    public int frameCount;
    /**
     * Starts huge so the "no exposure input for 3 seconds" checks count as already true before any
     * input arrives; stillTime works the same way.
     */
    public float darkTime = 1.0E9f;
    public float elapsed;
    public float gainLimit = 1.0f;
    public volatile float limit = 1.0f;
    public float smoothedLimit;
    public float stillTime = 1.0E9f;
    public float stableCount;
    public float pendingMax;
    public float candidate;
    public float lastInput = -1.0f;
    public float scale = 1.0f;
    public volatile boolean saturated;
    public float overBudget;
    public volatile float lastLuma = -1.0f;
    public volatile float exposureStops;
    public volatile float score;

    /**
     * Returns the new smoothedValue. It never changes when frameTimeSec is zero or negative,
     * because the rate then becomes 0.
     */
    public final float update(float frameTimeSec, int[] histogram, int luma,
            float gain, float exposureTime, boolean fixedExposure, boolean gainAtLimit,
            float zoomRatio, float burstCap, boolean toneMapOff) {
        histogram.getClass();
        float exposureFloor = Math.max(exposureTime, 1.0f);
        float effectiveCap = exposureFloor * Math.max(burstCap, 1.0f);
        this.elapsed = this.elapsed + frameTimeSec;
        // The post-increment makes the first call (frameCount 0) and every third call after it
        // recompute the targets. elapsed holds the seconds since the last recompute.
        if (this.frameCount++ % 3 == 0) {
            float gainHeadroom;
            float sinceUpdate = this.elapsed;
            // A negative exposureTime counts as "no reading", and darkTime adds up how long that
            // has lasted.
            this.darkTime = exposureTime >= 0.0f ? 0.0f : this.darkTime + this.elapsed;
            this.elapsed = 0.0f;
            if (!(gain > 0.0f) || (fixedExposure && !gainAtLimit)) {
                gainHeadroom = 0.0f;
            } else {
                // Example: gain 40 gives lift 1.8 and headroom 0.8, capped to 0.5 when exposure is
                // not fixed. Gain 60 gives lift 1.2, below 1.23, so the headroom is 0.
                float lift = 72.0f / Math.max(gain, 1.0f);
                gainHeadroom = lift >= 1.23f ? RangesKt.coerceIn(lift - 1.0f, 0.0f, 1.0f) : 0.0f;
                if (!fixedExposure) {
                    gainHeadroom = Math.min(gainHeadroom, 0.5f);
                    if (exposureTime >= 0.0f) {
                        // Example: exposureTime 50 with burstCap 1 gives effectiveCap 50 and
                        // gainLimit 105/50 - 1 = 1.1.
                        this.gainLimit = Math.max((105.0f / effectiveCap) - 1.0f, 0.0f);
                    } else if (this.darkTime >= 3.0f) {
                        this.gainLimit = 1.0f;
                    }
                    gainHeadroom = Math.min(gainHeadroom, this.gainLimit);
                    // After 3 or more seconds without an exposure reading, headroom is held to at
                    // most 0.2.
                    if (exposureTime < 0.0f && this.darkTime >= 3.0f) {
                        gainHeadroom = Math.min(gainHeadroom, 0.2f);
                    }
                }
            }
            this.baseTarget = gainHeadroom;
            if (zoomRatio > 0.0f) {
                float clamped = Math.min(zoomRatio, 8.0f);
                float smoothed = this.smoothedLimit;
                if (smoothed > 0.0f) {
                    // Eases the stored zoom toward the new one with a 3-second time constant,
                    // scaled by the seconds since the last recompute.
                    clamped = ((clamped - smoothed) * (float) (1.0
                            - Math.exp((-sinceUpdate) / 3.0))) + smoothed;
                }
                this.smoothedLimit = clamped;
                // Example: zoom 2.5 gives a limit of 1, zoom 4 gives 0.25, and zoom 5 or more
                // gives 0, which disables the highlight floor.
                this.limit = RangesKt.coerceIn((5.0f / clamped) - 1.0f, 0.0f, 1.0f);
            } else {
                this.smoothedLimit = 0.0f;
                this.limit = 1.0f;
            }
            this.lastInput = exposureTime;
            this.scale = Math.max(burstCap, 1.0f);
            float brightEnd = -1.0f;
            // Here luma is used as the total sample count. With fewer than 100 samples, brightEnd
            // stays -1 and the no-highlight path below runs.
            if (exposureTime >= 0.0f && toneMapOff && luma >= 100) {
                // mean bin of the brightest 20% of the samples
                int toClip = Math.max(1, (int) Math.round(luma * 0.2d));
                int remaining = toClip;
                long weighted = 0;
                int bin = 255;
                while (bin >= 0 && remaining > 0) {
                    int count = Math.min(histogram[bin], remaining);
                    weighted += (long) count * bin;
                    remaining -= count;
                    bin--;
                }
                // Divides by toClip even when the histogram held fewer samples, which pulls the
                // mean down.
                brightEnd = (float) (weighted / ((double) toClip));
            }
            // With tone mapping on, all highlight state is cleared, so only the gain headroom can
            // drive the target.
            if (!toneMapOff) {
                this.floorTarget = 0.0f;
                this.highLatched = false;
                this.candidate = 0.0f;
                this.lastLuma = -1.0f;
                this.exposureStops = 0.0f;
                this.score = 0.0f;
            } else if (brightEnd > 0.0f) {
                this.stillTime = 0.0f;
                this.lastLuma = brightEnd;
                // log2 of brightEnd over exposure. Example: brightEnd 180 at exposureTime 80 gives
                // about 1.17 stops.
                this.exposureStops = (float) (Math.log(brightEnd
                        / Math.max(exposureTime, 1.0f)) / Math.log(2.0));
                float inRange = FaceMeshMath.smoothstep(150.0f, 190.0f, brightEnd);
                float highlightPressure = FaceMeshMath.smoothstep(1.0f, 1.3f, this.exposureStops);
                this.score = inRange * highlightPressure;
                // Hysteresis: the latch sets at 0.5 and clears below 0.25, and scores in between
                // keep the previous state.
                if (this.score >= 0.5f) {
                    this.highLatched = true;
                } else if (this.score < 0.25f) {
                    this.highLatched = false;
                }
                float possible = 0.0f;
                if (this.highLatched) {
                    float target = fixedExposure ? 115.0f : 105.0f;
                    float maxCut = fixedExposure ? 0.7f : 0.45f;
                    float reduction = RangesKt.coerceIn((target / effectiveCap) - 1.0f,
                            0.0f, maxCut) * this.score;
                    // Cuts smaller than 0.1 are dropped completely to avoid tiny corrections.
                    if (reduction < 0.1f) {
                        reduction = 0.0f;
                    }
                    possible = Math.min(reduction, this.limit);
                }
                this.candidate = possible;
                // The floor rises at once, or drops at once while saturated. Otherwise it falls
                // only after 4 seconds of lower candidates, and then to the highest candidate seen
                // in that window.
                if (possible >= this.floorTarget || this.saturated) {
                    this.floorTarget = possible;
                    this.stableCount = 0.0f;
                    this.pendingMax = 0.0f;
                } else {
                    this.stableCount = this.stableCount + sinceUpdate;
                    this.pendingMax = Math.max(this.pendingMax, possible);
                    if (this.stableCount >= 4.0f) {
                        this.floorTarget = this.pendingMax;
                        this.stableCount = 0.0f;
                        this.pendingMax = 0.0f;
                    }
                }
            } else {
                // Without a highlight measurement for 3 seconds, the floor and the latch are
                // released.
                this.stillTime = this.stillTime + sinceUpdate;
                if (this.stillTime >= 3.0f) {
                    this.floorTarget = 0.0f;
                    this.highLatched = false;
                }
            }
            float max = Math.max(this.baseTarget, this.floorTarget);
            this.targetValue = max;
        }
        if (this.lastInput >= 0.0f && this.smoothedValue > 0.0f) {
            // Example: lastInput 60, scale 1 and smoothedValue 1.6 give a budget of 156. That is
            // over 155, so saturation sets at once; between 150 and 155 it takes 1 second.
            float budget = (this.lastInput * this.scale) * (this.smoothedValue + 1.0f);
            if (budget > 150.0f) {
                this.overBudget = this.overBudget + frameTimeSec;
                if (this.overBudget >= 1.0f || budget > 155.0f) {
                    this.saturated = true;
                    if (this.floorTarget > this.candidate) {
                        this.floorTarget = this.candidate;
                        this.stableCount = 0.0f;
                        this.pendingMax = 0.0f;
                        this.targetValue = Math.max(this.baseTarget, this.floorTarget);
                    }
                }
            } else {
                this.overBudget = 0.0f;
                // Saturation clears only below 128, which leaves a band from 128 to 150 where the
                // state holds.
                if (budget < 128.0f) {
                    this.saturated = false;
                }
            }
        } else {
            this.saturated = false;
            this.overBudget = 0.0f;
        }
        float diff = this.targetValue - this.smoothedValue;
        // A target at or above the current value always ends saturation.
        if (diff >= 0.0f) {
            this.saturated = false;
        }
        // Changes smaller than 0.08 are ignored unless the target is exactly 0 or the value is
        // saturated.
        if (Math.abs(diff) >= 0.08f || (this.targetValue == 0.0f && this.smoothedValue > 0.0f)
                || this.saturated) {
            float rate;
            if (frameTimeSec <= 0.0f) {
                rate = 0.0f;
            } else {
                // Time constants: 0.8 s while saturated, 8 s when falling, 3 s when rising. At 30
                // fps rising, rate = 1 - e^(-1/90), about 0.011 per frame.
                double tau = this.saturated ? 0.8 : diff < 0.0f ? 8.0 : 3.0;
                rate = (float) (1.0 - Math.exp((-(double) frameTimeSec) / tau));
            }
            float next = (rate * diff) + this.smoothedValue;
            // Snaps to 0 when falling below 0.005, so the value settles exactly at zero.
            this.smoothedValue = (next < 0.005f && diff < 0.0f) ? 0.0f : next;
        }
        return this.smoothedValue;
    }

    public final void reset() {
        this.smoothedValue = 0.0f;
        this.targetValue = 0.0f;
        this.baseTarget = 0.0f;
        this.floorTarget = 0.0f;
        this.highLatched = false;
        this.frameCount = 0;
        this.darkTime = 1.0E9f;
        this.elapsed = 0.0f;
        this.gainLimit = 1.0f;
        this.limit = 1.0f;
        this.smoothedLimit = 0.0f;
        this.stillTime = 1.0E9f;
        this.stableCount = 0.0f;
        this.pendingMax = 0.0f;
        this.candidate = 0.0f;
        this.lastInput = -1.0f;
        this.scale = 1.0f;
        this.saturated = false;
        this.overBudget = 0.0f;
        this.lastLuma = -1.0f;
        this.exposureStops = 0.0f;
        this.score = 0.0f;
    }
}
