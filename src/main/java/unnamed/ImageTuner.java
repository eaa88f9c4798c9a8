/*
 * Tunes image parameters frame by frame. update takes one frame's statistics and keeps a median of
 * recent motion values, then drives the ExposureController. On every third frame it runs three
 * GravixGuard evaluations whose results set the exposure and saturation gains, lens position, a
 * debounced mode, per-channel gains, tone scale and a flags word. The level from the second
 * evaluation passes through a hold stage and a two-second ramp into targetValue, which
 * smoothedValue follows through an exponential filter. update and reset share all state under the
 * object lock, while volatile outputs let readers such as unpackGains sample results without it.
 */
package unnamed;

import com.gravix.effects.GravixGuard;

import java.util.Arrays;
import kotlin.ranges.RangesKt;

public final class ImageTuner {
    /**
     * Updated on every call; its targetValue, baseTarget and floorTarget feed the second guard
     * evaluation.
     */
    public final ExposureController tracker = new ExposureController();
    /**
     * Step time accumulated since the last guarded frame; zeroed there, so elapsedNow is the gap
     * between evaluations.
     */
    public float elapsed;
    /**
     * Stays -1 until the second evaluation first reports a non-negative position; later values are
     * eased toward with a 4 s time constant.
     */
    public volatile float lensPosition = -1.0f;
    public volatile float exposureGain = 1.0f;
    /**
     * Bit word rebuilt on each guarded frame; bits 128 and 256 can also be OR-ed in on any frame
     * by the per-frame steps.
     */
    public volatile int flags;
    /**
     * -1 means no focus; a value is kept until 6 s pass without a fresh one.
     */
    public float pendingFocus = -1.0f;
    /**
     * Starts huge so no focus counts as recent before the first report.
     */
    public float timeSinceFocus = 1.0E9f;
    public int lastSource;
    public int frameCount;
    /**
     * The value update returns; it chases targetValue through the filter at the end of update.
     */
    public volatile float smoothedValue;
    /**
     * Committed mode 0 to 3, changed only after the two-second debounce.
     */
    public volatile int mode;
    public volatile float targetValue;
    public volatile float saturationGain = 1.0f;
    public volatile float toneScale = 1.0f;
    // Three channel gains packed as 21-bit fixed point values, 524288 being 1.0
    public volatile long packedGains = RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) | (RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) << 21) | (RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) << 42);
    /**
     * Red, green and blue gains in that order, matching meanRed, meanGreen and meanBlue in the
     * guard arguments.
     */
    public final float[] channelGains = {1.0f, 1.0f, 1.0f};
    /**
     * Argument and result buffers for the fourth guard call, reused every frame instead of
     * allocated.
     */
    public final float[] guardInput = new float[7];
    public final float[] guardOutput = new float[1];
    /**
     * Mean bin of the brightest fifth of the histogram; -1 when the frame has fewer than 20
     * pixels.
     */
    public float lastRate = -1.0f;
    public volatile float median;
    public int sampleIndex;
    public int sampleCount;
    public float lastScale = 1.0f;
    public float stableTime;
    public boolean locked;
    public float cooldown;
    /**
     * Ring of the last five positive motion values, capped at 8; sortedSamples is scratch space
     * for the median.
     */
    public final float[] sampleRing = new float[5];
    public final float[] sortedSamples = new float[5];
    /**
     * -1 until the first guarded frame; the lock check at the end of update runs only once it is
     * set.
     */
    public float lastBrightness = -1.0f;
    /**
     * Sized for the largest argument set, the 13 values of the third evaluation.
     */
    public final float[] guardArgs = new float[13];
    public final float[] guardResults = new float[6];
    /**
     * holdTime, peakValue and settledValue form the hold stage that delays drops in level.
     */
    public float holdTime;
    public float peakValue;
    public float settledValue;
    public float lastValue;
    public int pendingMode;
    public float modeTimer;
    public float startValue;
    public float timeSinceChange = 1.0E9f;

    /**
     * Returns the smoothed value after one frame. dt is clamped to a 0 to 1 second step, and the
     * weights widen the scale passed to the guard and the tracker. With enabled false the motion
     * history is cleared and bit 1 is set in flags.
     */
    public final synchronized float update(float dt, FrameInput input, boolean enabled, boolean hint, float primaryWeight, float secondaryWeight) {
        float step;
        float scale;
        float currentMedian;
        // Non-positive dt gives step 0, which freezes every filter below; dt 2.5 becomes 1.
        if (dt > 0.0f) {
            step = Math.min(dt, 1.0f);
        } else {
            step = 0.0f;
        }
        float primary = primaryWeight > 0.0f ? primaryWeight : 0.0f;
        float secondary = secondaryWeight > 0.0f ? secondaryWeight : 0.0f;
        // Example: primary 1 and secondary 0 give 1.95; both at 1 give 2.3, clamped to 2.
        scale = RangesKt.coerceIn(1.0f + (0.95f * primary) + (0.35f * secondary), 1.0f, 2.0f);
        float motion = input.motion;
        if (!enabled) {
            this.sampleCount = 0;
            this.sampleIndex = 0;
            currentMedian = 0.0f;
        } else {
            // Only positive motion is recorded; the index wraps modulo 5 and the count stops at 5.
            if (motion > 0.0f) {
                this.sampleRing[this.sampleIndex] = Math.min(motion, 8.0f);
                this.sampleIndex = (this.sampleIndex + 1) % 5;
                if (this.sampleCount < 5) {
                    this.sampleCount++;
                }
            }
            int count = this.sampleCount;
            if (count == 0) {
                currentMedian = 0.0f;
            } else {
                // Insertion sort of the recent samples to take their median
                for (int i = 0; i < count; i++) {
                    float sample = this.sampleRing[i];
                    int j = i - 1;
                    while (j >= 0) {
                        float[] sorted = this.sortedSamples;
                        float previous = sorted[j];
                        if (!(previous > sample)) {
                            break;
                        }
                        sorted[j + 1] = previous;
                        j--;
                    }
                    this.sortedSamples[j + 1] = sample;
                }
                // count 5 gives index 2, the true median; count 4 gives index 2, the upper middle.
                // Samples 3, 1, 2 sort to 1, 2, 3 and yield 2.
                currentMedian = this.sortedSamples[this.sampleCount >> 1];
            }
        }
        this.median = currentMedian;
        // Tested before frameCount is incremented, so this runs on the same frames as the guarded
        // branch.
        if (this.frameCount % 3 == 0) {
            int pixelCount = input.pixelCount;
            // 1000 pixels give topCount 200; at least one pixel is always wanted.
            int topCount = Math.max(1, Math.round(0.2f * pixelCount));
            int bin = 255;
            long weightedSum = 0;
            int taken = 0;
            // Mean level of the brightest fifth of the histogram
            while (bin >= 0 && taken < topCount) {
                // Takes no more from a bin than is still needed. Example: topCount 200, bin 255
                // holds 50 and bin 254 holds 300, so 50 and 150 are taken, sum 50850, mean 254.25.
                int binCount = Math.min(input.histogram[bin], topCount - taken);
                taken += binCount;
                weightedSum += (long) bin * binCount;
                bin--;
            }
            this.lastRate = input.pixelCount >= 20 ? (float) weightedSum / taken : -1.0f;
        }
        ExposureController exposureController = this.tracker;
        int[] histogram = input.histogram;
        int pixelTotal = input.pixelCount;
        float contrast = input.contrast;
        float meanLuma = input.meanLuma;
        float trackedMotion = 0.0f;
        if (enabled) {
            trackedMotion = input.motion;
        }
        // The tracker gets its own scale with weights 0.68 and 0.25, clamped to 1 to 2, and sees
        // motion only while enabled.
        exposureController.update(step, histogram, pixelTotal, contrast, meanLuma, enabled, hint, trackedMotion, RangesKt.coerceIn(1.0f + (Math.max(primaryWeight, 0.0f) * 0.68f) + (Math.max(secondaryWeight, 0.0f) * 0.25f), 1.0f, 2.0f), true);
        float elapsedNow = this.elapsed + step;
        this.elapsed = elapsedNow;
        int frame = this.frameCount;
        this.frameCount = frame + 1;
        // The guarded evaluation runs on every third frame
        if (frame % 3 == 0) {
            // Zeroed here so the next guarded frame sees the time accumulated since this one.
            this.elapsed = 0.0f;
            float[] args = this.guardArgs;
            float[] results = this.guardResults;
            args[0] = input.meanLuma;
            args[1] = input.colorTemperature;
            args[2] = input.highlightRatio;
            args[3] = input.zoneLuma0;
            args[4] = input.sharpness;
            GravixGuard gravixGuard = GravixGuard.INSTANCE;
            gravixGuard.autoCall(1, args, results);
            // From the first evaluation, results[0] is the source, [1] the focus, [2] the light
            // state, and [3] above 0.5 restarts a 10 s cooldown.
            int lightState = (int) results[2];
            int source = (int) results[0];
            float focus = results[1];
            float cooldownLeft;
            if (results[3] > 0.5f) {
                cooldownLeft = 10.0f;
            } else {
                // Otherwise the cooldown counts down by the gap since the last evaluation, never
                // below 0.
                cooldownLeft = Math.max(0.0f, this.cooldown - elapsedNow);
            }
            this.cooldown = cooldownLeft;
            // During a cooldown, focus reported by source 1 is dropped.
            if (cooldownLeft > 0.0f && source == 1) {
                focus = -1.0f;
            }
            // Flags start fresh: 512 when lightState is 0, 1 when disabled.
            int newFlags = (lightState == 0 ? 512 : 0) | (enabled ? 0 : 1);
            if (focus > 0.0f) {
                float previousFocus = this.pendingFocus;
                if (previousFocus > 0.0f) {
                    // Eased with a 1 s time constant. Example: gap 0.1 s gives factor about 0.095,
                    // so previous 0.4 and new 0.6 give about 0.419.
                    focus = (focus - previousFocus) * (float) (1.0 - Math.exp(-(double) elapsedNow / 1.0)) + previousFocus;
                }
                this.pendingFocus = focus;
                this.timeSinceFocus = 0.0f;
                this.lastSource = source;
            } else {
                this.timeSinceFocus += elapsedNow;
            }
            // Focus expires after 6 s without a fresh report, except while a cooldown runs and
            // lightState is 1.
            if (this.timeSinceFocus >= 6.0f && !(this.cooldown > 0.0f && lightState == 1)) {
                this.pendingFocus = -1.0f;
            }
            float currentFocus = this.pendingFocus;
            boolean hasFocus = currentFocus > 0.0f;
            // -1 tells the second evaluation there is no focus.
            args[0] = hasFocus ? currentFocus : -1.0f;
            args[1] = input.colorTemperature;
            args[2] = scale;
            args[3] = this.tracker.targetValue;
            args[4] = this.tracker.baseTarget;
            args[5] = input.contrast;
            args[6] = this.median;
            args[7] = enabled ? 1.0f : 0.0f;
            args[8] = hint ? 1.0f : 0.0f;
            args[9] = lightState;
            args[10] = this.tracker.floorTarget;
            args[11] = this.lastRate;
            gravixGuard.autoCall(2, args, results);
            // From the second evaluation, [0] is the level, [1] exposure gain, [2] lens position
            // (negative means none), [4] saturation gain, and [5] extra flag bits.
            float level = results[0];
            this.exposureGain = results[1];
            this.saturationGain = results[4];
            newFlags |= (int) results[5];
            if (results[2] >= 0.0f) {
                float lens;
                if (this.lensPosition < 0.0f) {
                    lens = results[2];
                } else {
                    float previousLens = this.lensPosition;
                    lens = (results[2] - this.lensPosition) * (float) (1.0 - Math.exp(-(double) elapsedNow / 4.0)) + previousLens;
                }
                this.lensPosition = lens;
            }
            int targetMode;
            // Priority: lightState 2 forces mode 0, then a live focus picks its source, then any
            // non-zero lightState picks 3, else 0.
            if (lightState == 2) {
                targetMode = 0;
            } else if (hasFocus) {
                targetMode = this.lastSource;
            } else if (lightState != 0) {
                targetMode = 3;
            } else {
                targetMode = 0;
            }
            // A new mode has to persist for two seconds before it is taken over
            if (targetMode != this.mode) {
                float timer;
                // The timer grows only while the same candidate repeats; a different candidate
                // restarts it at 0, so the first sighting adds no time.
                if (targetMode == this.pendingMode) {
                    timer = this.modeTimer + elapsedNow;
                } else {
                    timer = 0.0f;
                }
                this.modeTimer = timer;
                this.pendingMode = targetMode;
                if (timer >= 2.0f) {
                    this.mode = targetMode;
                    this.modeTimer = 0.0f;
                    // Committing restarts the two-second ramp from the current targetValue.
                    this.startValue = this.targetValue;
                    this.timeSinceChange = 0.0f;
                } else {
                    // While a change is pending, the level is frozen at the previous one and bit
                    // 32768 is set.
                    level = this.lastValue;
                    newFlags |= 32768;
                }
            } else {
                this.modeTimer = 0.0f;
            }
            int currentMode = this.mode;
            // The committed mode is encoded as bit 8 for 3, 4 for 2, 2 for 1.
            newFlags |= currentMode == 3 ? 8 : currentMode == 2 ? 4 : currentMode == 1 ? 2 : 0;
            // A level at or above settledValue, or any level while locked, is taken at once. Lower
            // levels are held for 4 s, tracking their peak, then settle at that peak; settled 0.5
            // with levels 0.3 then 0.4 for 4 s settles at 0.4.
            if (!(level >= this.settledValue) && !this.locked) {
                this.holdTime += elapsedNow;
                float max = Math.max(this.peakValue, level);
                this.peakValue = max;
                if (this.holdTime >= 4.0f) {
                    this.settledValue = max;
                    this.holdTime = 0.0f;
                    this.peakValue = 0.0f;
                }
            } else {
                this.settledValue = level;
                this.holdTime = 0.0f;
                this.peakValue = 0.0f;
            }
            this.lastValue = level;
            float sinceChange = this.timeSinceChange + elapsedNow;
            this.timeSinceChange = sinceChange;
            float target;
            // Linear ramp over 2 s after a mode change. Example: start 0, settled 1, 0.5 s in
            // gives 0.25. timeSinceChange starts huge, so there is no ramp before the first
            // change.
            if (sinceChange < 2.0f) {
                float start = this.startValue;
                target = (this.settledValue - start) * (sinceChange / 2.0f) + start;
            } else {
                target = this.settledValue;
            }
            this.targetValue = target;
            this.lastBrightness = input.meanLuma;
            this.lastScale = scale;
            // The third evaluation gets hue statistics, zone lumas, colour temperature and channel
            // means.
            args[0] = input.hueStat0;
            args[1] = input.hueStat1;
            args[2] = input.hueStat2;
            args[3] = input.hueStat3;
            args[4] = enabled ? 1.0f : 0.0f;
            args[5] = input.zoneLuma0;
            args[6] = input.zoneLuma1;
            args[7] = input.zoneLuma2;
            args[8] = input.zoneLuma3;
            args[9] = input.colorTemperature;
            args[10] = input.meanRed;
            args[11] = input.meanGreen;
            args[12] = input.meanBlue;
            gravixGuard.autoCall(3, args, results);
            // colorMode 1 applies tone scale, flag bits and gains; 2 returns all to neutral; any
            // other value keeps bits 192 from the previous flags.
            int colorMode = (int) results[5];
            if (colorMode == 1) {
                this.toneScale = results[3];
                newFlags |= (int) results[4];
                float blend;
                // Blend uses a 2 s time constant; a zero gap jumps straight to the new gains.
                if (elapsedNow <= 0.0f) {
                    blend = 1.0f;
                } else {
                    blend = (float) (1.0 - Math.exp(-(double) elapsedNow / 2.0));
                }
                // Gains move only when some channel differs from its result by more than 0.004, so
                // tiny changes leave them untouched.
                if (Math.abs(results[0] - this.channelGains[0]) > 0.004f || Math.abs(results[1] - this.channelGains[1]) > 0.004f || Math.abs(results[2] - this.channelGains[2]) > 0.004f) {
                    float[] gains = this.channelGains;
                    float red = gains[0];
                    gains[0] = AppUtils.scaleAndOffset(results[0], red, blend, red);
                    float green = gains[1];
                    gains[1] = AppUtils.scaleAndOffset(results[1], green, blend, green);
                    float blue = gains[2];
                    gains[2] = AppUtils.scaleAndOffset(results[2], blue, blend, blue);
                }
            } else {
                if (colorMode != 2) {
                    newFlags |= this.flags & 192;
                } else {
                    this.channelGains[0] = 1.0f;
                    this.channelGains[1] = 1.0f;
                    this.channelGains[2] = 1.0f;
                    this.toneScale = 1.0f;
                }
            }
            this.flags = newFlags;
        }
        float correction;
        // Correction is computed only with a non-negative colour temperature and non-neutral
        // gains; a value below 1 sets bit 128.
        if (input.colorTemperature >= 0.0f) {
            float[] gains = this.channelGains;
            float red = gains[0];
            if (red != 1.0f || gains[1] != 1.0f || gains[2] != 1.0f) {
                float[] guardValues = this.guardInput;
                guardValues[0] = red;
                guardValues[1] = gains[1];
                guardValues[2] = gains[2];
                guardValues[3] = input.meanRed;
                guardValues[4] = input.meanGreen;
                guardValues[5] = input.meanBlue;
                guardValues[6] = 1.0f;
                GravixGuard.INSTANCE.autoCall(4, guardValues, this.guardOutput);
                correction = this.guardOutput[0];
                if (correction < 1.0f) {
                    this.flags |= 128;
                }
            } else {
                correction = 1.0f;
            }
        } else {
            correction = 1.0f;
        }
        float[] gains = this.channelGains;
        // Each gain is combined with neutral 1.0 by AppUtils.scaleAndOffset using the correction before
        // packing.
        float red = AppUtils.scaleAndOffset(gains[0], 1.0f, correction, 1.0f);
        float green = AppUtils.scaleAndOffset(gains[1], 1.0f, correction, 1.0f);
        float blue = AppUtils.scaleAndOffset(gains[2], 1.0f, correction, 1.0f);
        // Each gain times 524288 is rounded and clamped to 21 bits, covering 0 to just under 4;
        // 1.25 packs as 655360. Red fills bits 0 to 20, green 21 to 41, blue 42 to 62.
        this.packedGains = RangesKt.coerceIn(Math.round(red * 524288.0f), 0L, 2097151L) | (RangesKt.coerceIn(Math.round(green * 524288.0f), 0L, 2097151L) << 21) | (RangesKt.coerceIn(Math.round(blue * 524288.0f), 0L, 2097151L) << 42);
        // Example: brightness 100, scale 1.2, smoothed 0.3 project to 156, above 155, so the lock
        // engages at once. A value from 150 to 155 locks after 1 s in total, and a drop below 128
        // unlocks.
        if (this.lastBrightness >= 0.0f && this.smoothedValue > 0.0f) {
            float projected = this.lastBrightness * this.lastScale * (this.smoothedValue + 1.0f);
            if (projected > 150.0f) {
                float stable = this.stableTime + step;
                this.stableTime = stable;
                if (stable >= 1.0f || projected > 155.0f) {
                    this.locked = true;
                    // While locked, the target may not exceed the last level, and the hold stage
                    // restarts from it.
                    if (this.targetValue > this.lastValue) {
                        this.targetValue = this.lastValue;
                        this.settledValue = this.lastValue;
                        this.holdTime = 0.0f;
                        this.peakValue = 0.0f;
                    }
                }
            } else {
                this.stableTime = 0.0f;
                if (projected < 128.0f) {
                    this.locked = false;
                }
            }
        } else {
            this.locked = false;
            this.stableTime = 0.0f;
        }
        if (this.locked) {
            this.flags |= 256;
        }
        // A target at or above the smoothed value releases the lock, although bit 256 has already
        // been set for this frame.
        float difference = this.targetValue - this.smoothedValue;
        if (difference >= 0.0f) {
            this.locked = false;
        }
        // Gaps under 0.08 leave smoothedValue unchanged, unless the target is 0 with a positive
        // value left or the lock is on.
        if (Math.abs(difference) >= 0.08f || this.targetValue == 0.0f && this.smoothedValue > 0.0f || this.locked) {
            double timeConstant;
            // Base constant 3 s, or 10 s with bit 16384. With a positive step, locking forces 0.8
            // s and a falling value 8 s. Example: step 0.1 at 3 s gives blend about 0.033.
            if ((this.flags & 16384) != 0) {
                timeConstant = 10.0;
            } else {
                timeConstant = 3.0;
            }
            float blend;
            if (step <= 0.0f) {
                blend = 0.0f;
            } else {
                double exponent = -(double) step;
                if (this.locked) {
                    timeConstant = 0.8;
                } else if (difference < 0.0f) {
                    timeConstant = 8.0;
                }
                blend = (float) (1.0 - Math.exp(exponent / timeConstant));
            }
            float next = (blend * difference) + this.smoothedValue;
            // A falling value below 0.005 snaps to exactly 0.
            if (next < 0.005f && difference < 0.0f) {
                next = 0.0f;
            }
            this.smoothedValue = next;
        }
        return this.smoothedValue;
    }

    /**
     * out needs at least three slots. One volatile read keeps all three gains from the same
     * update; 655360 in a field unpacks to 1.25.
     */
    public final void unpackGains(float[] out) {
        long packed = this.packedGains;
        out[0] = (packed & 2097151) / 524288.0f;
        out[1] = ((packed >>> 21) & 2097151) / 524288.0f;
        out[2] = ((packed >>> 42) & 2097151) / 524288.0f;
    }

    /**
     * Returns the tuner and its tracker to their initial state under the same lock as update.
     * sortedSamples is not cleared because update rewrites its first sampleCount slots before
     * reading them.
     */
    public final synchronized void reset() {
        this.tracker.reset();
        this.smoothedValue = 0.0f;
        this.targetValue = 0.0f;
        this.frameCount = 0;
        this.elapsed = 0.0f;
        this.pendingFocus = -1.0f;
        this.timeSinceFocus = 1.0E9f;
        this.lastSource = 0;
        this.mode = 0;
        this.lensPosition = -1.0f;
        this.exposureGain = 1.0f;
        this.saturationGain = 1.0f;
        Arrays.fill(this.sampleRing, 0.0f);
        this.sampleCount = 0;
        this.sampleIndex = 0;
        this.median = 0.0f;
        this.flags = 0;
        this.channelGains[0] = 1.0f;
        this.channelGains[1] = 1.0f;
        this.channelGains[2] = 1.0f;
        this.pendingMode = 0;
        this.modeTimer = 0.0f;
        this.startValue = 0.0f;
        this.timeSinceChange = 1.0E9f;
        this.packedGains = RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) | (RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) << 21) | (RangesKt.coerceIn(Math.round(524288.0f), 0L, 2097151L) << 42);
        this.toneScale = 1.0f;
        this.lastRate = -1.0f;
        this.lastScale = 1.0f;
        this.locked = false;
        this.stableTime = 0.0f;
        this.holdTime = 0.0f;
        this.peakValue = 0.0f;
        this.settledValue = 0.0f;
        this.lastValue = 0.0f;
        this.cooldown = 0.0f;
        this.lastBrightness = -1.0f;
    }
}
