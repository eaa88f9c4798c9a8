/*
 * Turns per-frame face measurements into named boolean triggers and drives configurable slots from
 * them. Each update call smooths face height over the last four frames to decide whether a face is
 * present. While valid data lasts it averages four frames of mouth, eye, brow, head yaw and smile
 * values and runs each through detectors with separate on and off thresholds and adaptive
 * baselines. It optionally scores moods through the shared TriggerSink, then turns rising trigger
 * edges into per-slot states by mode. configure must run first to set the slots and reset all
 * state; writeEyeOutput reads the per-eye blink state left by the latest update.
 */
package unnamed;

import java.util.Arrays;

public final class ExpressionTrigger {
    /**
     * Size of the ring of head-turn reversal timestamps; jawEventCount never exceeds it.
     */
    private static final int JAW_EVENT_MAX = 4;
    /**
     * A reversal counts toward a head shake only while its timestamp is at most this many
     * milliseconds older than timeMs.
     */
    private static final int JAW_EVENT_WINDOW_MS = 1200;
    /**
     * Reversals needed inside the window to switch headShaking on.
     */
    private static final int JAW_EVENTS_FOR_SHAKE = 3;
    /**
     * Time constants for smoothing with alpha = 1 - exp(-deltaMs / rate); at deltaMs 16 the still
     * rate gives alpha of about 0.10 and the slow rate about 0.008.
     */
    private static final double STILL_AVG_RATE_MS = 150.0;
    private static final double SLOW_AVG_RATE_MS = 2000.0;
    /**
     * A brow held raised longer than this re-seeds the brow baseline at the current value and
     * clears the raise.
     */
    private static final double BROW_HOLD_TIMEOUT_MS = 5000.0;
    /**
     * Values per frame in the optional feature vector, stored per ring slot in frameFeatures.
     */
    private static final int FRAME_FEATURE_COUNT = 18;

    /**
     * Frames held in each ring; detectors run only once this many valid frames have been collected
     * since the last reset.
     */
    private static final int HISTORY_SIZE = 4;

    /**
     * A trigger's id is its index here; ids 9 and up are mood triggers, and any configured slot
     * using one turns mood scoring on.
     */
    public static final String[] triggerNames = {
            "always",
            "faceDetected",
            "mouthOpen",
            "blink",
            "blinkLeft",
            "blinkRight",
            "browRaise",
            "headShake",
            "smile",
            "moodHappy",
            "moodSad",
            "moodSurprised",
            "moodAngry",
            "moodNeutral",
    };

    /**
     * Order matches the MODE_ constants, so an action's index is its mode value.
     */
    public static final String[] actionNames = {
            "show",
            "hide",
            "toggle",
            "while",
            "play",
            "emit",
            "playClip",
    };

    private static final int MODE_SHOW = 0;
    private static final int MODE_HIDE = 1;
    private static final int MODE_TOGGLE = 2;
    private static final int MODE_WHILE = 3;
    private static final int MODE_PLAY = 4;
    private static final int MODE_EMIT = 5;
    private static final int MODE_PLAY_CLIP = 6;

    /**
     * A negative option leaves a toggle slot's initial state to the general rule in configure; 0
     * or 1 sets it off or on.
     */
    private static final int OPT_BASIC = -1;

    /**
     * Per-eye state codes written by writeEyeOutput.
     */
    private static final double STATE_UNKNOWN = 0.0;
    private static final double STATE_OPEN = 1.0;
    private static final double STATE_CLOSED = 2.0;
    private static final double STATE_PAUSED = 3.0;

    public static final int[] RIGHT_EYE_IDX = {33, 7, 163, 144, 145, 153, 154, 155, 133, 173, 157, 158, 159, 160, 161, 246};
    public static final int[] LEFT_EYE_IDX = {263, 249, 390, 373, 374, 380, 381, 382, 362, 398, 384, 385, 386, 387, 388, 466};

    /**
     * The slot arrays run in parallel, indexed by slot number; only entries below slotCount are
     * used.
     */
    public final int[] slotTriggerIds;
    public final int[] slotModes;
    public final int[] slotOptions;
    public final boolean[] slotStates;
    public final boolean[] slotActive;
    /**
     * For play slots this is the duration in milliseconds the state stays on after a rising edge.
     */
    public final double[] slotParams;
    /**
     * Play-mode start time, taken from elapsedMs or, when that is NaN, timeMs.
     */
    public final double[] slotStartTimes;
    public int slotCount;
    /**
     * Sum of every deltaMs since configure; head-shake event times are stamped with it.
     */
    public double timeMs;

    /**
     * Ring of the last four faceHeight inputs, whose mean drives faceDetectedState.
     */
    public final double[] mouthHistory;
    public int mouthRingIdx;
    public boolean faceDetectedState;
    public boolean mouthOpenState;
    public boolean leftBlinking;
    public boolean rightBlinking;
    public boolean browRaised;
    public boolean headShaking;
    public double browBaseline;
    public boolean browInitialized;
    public double browElapsedMs;
    public double browHoldMs;
    public boolean smiling;
    public boolean smileFallbackActive;
    public double smileBaseline;
    public double fallbackElapsedMs;
    public double smileHoldMs;
    /**
     * Direction of the last accepted head-yaw move: 1, -1, or 0 before the first move of 10 or
     * more.
     */
    public int jawState;
    /**
     * Extreme yaw reached in the current direction, or the seed value while jawState is 0.
     */
    public double jawLevel;
    public boolean jawInitialized;
    public final double[] jawEventTimes;
    public int jawEventCount;
    public int jawEventIndex;
    /**
     * Index 0 is the left eye and 1 the right, as in every two-element eye array.
     */
    public final double[] eyeBaselines;
    public boolean baselineReady;
    public double baselineElapsedMs;
    public final double[] blinkMinValues;
    /**
     * Milliseconds the eye has stayed below its open threshold, set to infinity at the moment a
     * blink closes.
     */
    public final double[] blinkClosedMs;
    public final boolean[] blinkClosed;
    public final int[] blinkFrameCounts;
    public final double[] blinkElapsedMs;
    /**
     * Consecutive averaged frames in which one eye alone is closed; three or more raise a wink
     * trigger.
     */
    public final int[] winkCounts;
    public boolean bothBlinking;
    public boolean calibrated;
    public boolean gazeValid;
    /**
     * Current trigger states indexed as triggerNames; previousTriggerValues holds the prior
     * frame's copy for edge detection.
     */
    public final boolean[] triggerValues;
    public final boolean[] previousTriggerValues;
    /**
     * Four frames of seven values each, in the order mouth, left eye, right eye, brow, head yaw,
     * smile, smile score.
     */
    public final double[] samples;
    public int sampleIndex;
    public int sampleCount;

    public final TriggerSink output;

    public boolean hasMoodTriggers;
    /**
     * Index 0 holds the happy score and index 2 includes the surprised score; the array goes to
     * output.apply.
     */
    public final double[] moodScores;
    public final double[] frameFeatures;
    public final boolean[] frameValid;
    public final double[] averagedFeatures;

    /**
     * capacity fixes the largest slot count configure can accept; every array is allocated once
     * here and reused.
     */
    public ExpressionTrigger(final int capacity) {
        this.slotTriggerIds = new int[capacity];
        this.slotModes = new int[capacity];
        this.slotOptions = new int[capacity];
        for (int i = 0; i < capacity; i++) {
            this.slotOptions[i] = OPT_BASIC;
        }
        this.slotStates = new boolean[capacity];
        this.slotActive = new boolean[capacity];
        this.slotParams = new double[capacity];
        this.slotStartTimes = new double[capacity];

        this.mouthHistory = new double[HISTORY_SIZE];

        this.samples = new double[HISTORY_SIZE * 7];

        this.triggerValues = new boolean[ExpressionTrigger.triggerNames.length];
        this.previousTriggerValues = new boolean[ExpressionTrigger.triggerNames.length];

        this.jawEventTimes = new double[JAW_EVENT_MAX];

        this.eyeBaselines = new double[2];
        this.blinkFrameCounts = new int[2];
        this.blinkElapsedMs = new double[2];
        this.blinkMinValues = new double[2];
        this.blinkClosedMs = new double[2];
        this.blinkClosed = new boolean[2];
        this.winkCounts = new int[2];

        // The sink starts with no active or last trigger (-1), so no mood trigger is true until
        // apply selects one.
        final TriggerSink sink = new TriggerSink();
        sink.holdMs = 600.0;
        sink.threshold = 0.15;
        sink.activeTrigger = -1;
        sink.lastTrigger = -1;
        this.output = sink;

        this.moodScores = new double[4];
        this.frameFeatures = new double[HISTORY_SIZE * FRAME_FEATURE_COUNT];
        this.frameValid = new boolean[HISTORY_SIZE];
        this.averagedFeatures = new double[FRAME_FEATURE_COUNT];
    }

    public static void initialize(
            final ExpressionTrigger trigger,
            final int[] triggers,
            final int[] actions) {
        trigger.configure(triggers, actions, 0, null, null);
    }

    /**
     * Runs once per frame, with deltaMs the time since the previous call; a NaN elapsedMs makes
     * play slots time themselves by timeMs instead.
     */
    public final void update(
            final double faceHeight,
            final boolean faceDetected,
            final double mouthOpen,
            final double eyeOpenLeft,
            final double eyeOpenRight,
            final double browRaise,
            final double smile,
            final double headYaw,
            final double deltaMs,
            final boolean gazeValid,
            final double elapsedMs,
            final double smileScore,
            final double[] frameFeatures18) {

        this.timeMs += deltaMs;
        // Cleared each frame and set again only on the averaging path once the eye baselines are
        // over a second old, so frames without a full average report STATE_UNKNOWN.
        this.calibrated = false;
        this.gazeValid = gazeValid;

        this.mouthHistory[this.mouthRingIdx] = faceHeight;
        this.mouthRingIdx = (this.mouthRingIdx + 1) % HISTORY_SIZE;

        double mouthSum = 0;
        for (int i = 0; i < HISTORY_SIZE; i++) {
            mouthSum += this.mouthHistory[i];
        }
        // Turns on at a mean of 0.5 and off at 0.2; for example inputs 1, 1, 0, 0 give 0.5 and
        // mark the face as present.
        final double faceHeightAvg = mouthSum / HISTORY_SIZE;
        if (!this.faceDetectedState && faceHeightAvg >= 0.5) {
            this.faceDetectedState = true;
        } else if (this.faceDetectedState && faceHeightAvg <= 0.2) {
            this.faceDetectedState = false;
        }

        // Data is usable only when the smoothed face state and this frame's flag agree and head
        // yaw is finite.
        final boolean hasValidData = this.faceDetectedState && faceDetected && !Double.isNaN(headYaw) && !Double.isInfinite(headYaw);
        final int mood = this.hasMoodTriggers ? 1 : 0;
        final int[] blinkCountLocal = this.winkCounts;

        // On unusable data every averaging ring and detector restarts, so after the face returns
        // four new frames are needed before any trigger other than faceDetected can rise again.
        // The face ring and faceDetectedState are kept.
        if (!hasValidData) {
            this.sampleCount = 0;
            this.sampleIndex = 0;
            Arrays.fill(this.samples, 0.0);
            this.mouthOpenState = false;
            this.browRaised = false;
            this.headShaking = false;
            this.smiling = false;
            this.resetBlinkState();
            this.browInitialized = false;
            this.smileFallbackActive = false;
            this.jawState = 0;
            this.jawLevel = 0.0;
            this.jawInitialized = false;
            this.jawEventCount = 0;
            this.jawEventIndex = 0;
            Arrays.fill(this.jawEventTimes, 0.0);
            if (mood != 0) {
                this.output.apply(null, deltaMs);
                // Marking every feature frame invalid keeps stale features out of the next mood
                // average.
                Arrays.fill(this.frameValid, 0, this.frameValid.length, false);
            }
        } else {
            if (mood != 0) {
                // Features go into the same ring slot as this frame's samples, before sampleIndex
                // advances; a null vector marks the slot so averaging skips it.
                final int baseOff = this.sampleIndex * FRAME_FEATURE_COUNT;
                if (frameFeatures18 != null) {
                    for (int i = 0; i < FRAME_FEATURE_COUNT; i++) {
                        this.frameFeatures[baseOff + i] = frameFeatures18[i];
                    }
                    this.frameValid[this.sampleIndex] = true;
                } else {
                    this.frameValid[this.sampleIndex] = false;
                }
            }

            final int base = this.sampleIndex * 7;
            this.samples[base] = mouthOpen;
            this.samples[base + 1] = eyeOpenLeft;
            this.samples[base + 2] = eyeOpenRight;
            this.samples[base + 3] = browRaise;
            this.samples[base + 4] = headYaw;
            this.samples[base + 5] = smile;
            this.samples[base + 6] = smileScore;

            this.sampleIndex = (this.sampleIndex + 1) % HISTORY_SIZE;
            if (this.sampleCount < HISTORY_SIZE) {
                this.sampleCount++;
            }
            // Until four samples exist the detectors keep their reset values, so the first three
            // valid frames raise nothing.
            if (this.sampleCount == HISTORY_SIZE) {
                int smileScoreCount = 0;
                double mouthOpenSum = 0;
                double eyeOpenLeftSum = 0;
                double eyeOpenRightSum = 0;
                double browRaiseSum = 0;
                double headYawSum = 0;
                double smileSum = 0;
                double smileScoreSum = 0;
                for (int i = 0; i < HISTORY_SIZE; i++) {
                    final int offA = i * 7;
                    mouthOpenSum += this.samples[offA];
                    eyeOpenLeftSum += this.samples[offA + 1];
                    eyeOpenRightSum += this.samples[offA + 2];
                    browRaiseSum += this.samples[offA + 3];
                    headYawSum += this.samples[offA + 4];
                    smileSum += this.samples[offA + 5];
                    final double value = this.samples[offA + 6];
                    // Non-finite smile scores are left out of the mean; if all four are, the
                    // smoothed score is NaN and the smile check falls back to the raw smile value.
                    if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                        smileScoreSum += value;
                        smileScoreCount++;
                    }
                }
                final double avgMouthOpen = mouthOpenSum / HISTORY_SIZE;
                final double avgEyeOpenLeft = eyeOpenLeftSum / HISTORY_SIZE;
                final double avgEyeOpenRight = eyeOpenRightSum / HISTORY_SIZE;
                final double avgBrowRaise = browRaiseSum / HISTORY_SIZE;
                final double avgSmile = smileSum / HISTORY_SIZE;
                final double avgHeadYaw = headYawSum / HISTORY_SIZE;
                final double smoothedSmileScore;
                if (smileScoreCount > 0) {
                    smoothedSmileScore = smileScoreSum / smileScoreCount;
                } else {
                    smoothedSmileScore = Double.NaN;
                }

                // Opens at a mean of 0.22 and closes at 0.15, so values in between keep the
                // previous state.
                if (!this.mouthOpenState && avgMouthOpen >= 0.22) {
                    this.mouthOpenState = true;
                } else if (this.mouthOpenState && avgMouthOpen <= 0.15) {
                    this.mouthOpenState = false;
                }

                final double[] eyeAverages = this.eyeBaselines;
                // The first full average after a reset seeds both eye baselines and restarts the
                // calibration clock.
                if (!this.baselineReady) {
                    eyeAverages[0] = avgEyeOpenLeft;
                    eyeAverages[1] = avgEyeOpenRight;
                    this.baselineReady = true;
                    this.baselineElapsedMs = 0.0;
                }

                // The first second after the baselines are taken uses fixed thresholds.
                final boolean calibrating = this.baselineElapsedMs < 1000.0;
                // updateBlink runs before baselineElapsedMs advances, so the frame that seeds the
                // baselines is always calibrating.
                this.calibrated = !calibrating;
                this.updateBlink(0, avgEyeOpenLeft, calibrating, gazeValid, deltaMs);
                this.updateBlink(1, avgEyeOpenRight, calibrating, gazeValid, deltaMs);

                this.baselineElapsedMs += deltaMs;

                // These are the same open-threshold factors that updateBlink uses. They must stay
                // equal to its openThresholdFactor and calibrationOpenThreshold, or the wink test
                // below will disagree with the blink state.
                final double openThresholdFactor = 0.8;
                final double calibrationOpenThreshold = 0.058;

                final boolean[] blinkClosedFlags = this.blinkClosed;
                // Read after both updateBlink calls so they reflect this frame's closed flags.
                this.leftBlinking = blinkClosedFlags[0];
                this.rightBlinking = blinkClosedFlags[1];

                // With a baseline of 0.3 an eye counts as open at 0.24 or more; during calibration
                // the fixed 0.058 applies.
                final boolean leftOpen = (calibrating
                        ? avgEyeOpenLeft >= calibrationOpenThreshold
                        : avgEyeOpenLeft >= eyeAverages[0] * openThresholdFactor);
                final boolean rightOpen = (calibrating
                        ? avgEyeOpenRight >= calibrationOpenThreshold
                        : avgEyeOpenRight >= eyeAverages[1] * openThresholdFactor);

                // bothBlinking latches when both eyes close and clears only when both are open, so
                // an eye that reopens first at the end of a full blink is not mistaken for a wink.
                if (this.leftBlinking && this.rightBlinking) {
                    this.bothBlinking = true;
                } else if (!this.leftBlinking && !this.rightBlinking) {
                    this.bothBlinking = false;
                }

                // Each frame that breaks the one-eye-closed pattern resets the count to 0, so a
                // wink needs three consecutive qualifying averaged frames.
                blinkCountLocal[0] = (this.leftBlinking && !this.rightBlinking && rightOpen && !this.bothBlinking)
                        ? blinkCountLocal[0] + 1 : 0;
                blinkCountLocal[1] = (this.rightBlinking && !this.leftBlinking && leftOpen && !this.bothBlinking)
                        ? blinkCountLocal[1] + 1 : 0;

                // With a usable score, smiling turns on at 0.75 and off at 0.55; clearing the
                // fallback flag makes the raw-value baseline re-seed if the score later
                // disappears.
                if (!Double.isNaN(smoothedSmileScore) && !Double.isInfinite(smoothedSmileScore)) {
                    this.smileFallbackActive = false;
                    this.smileHoldMs = 0.0;
                    if (!this.smiling && smoothedSmileScore >= 0.75) {
                        this.smiling = true;
                    } else if (this.smiling && smoothedSmileScore <= 0.55) {
                        this.smiling = false;
                    }
                } else {
                    // Without a smile score, compare the smile value against an adaptive baseline.
                    if (!this.smileFallbackActive) {
                        this.smileBaseline = avgSmile;
                        this.smileFallbackActive = true;
                        this.fallbackElapsedMs = 0.0;
                        this.smileHoldMs = 0.0;
                    }
                    // During the first 1000 ms of fallback the baseline adapts at the fast rate
                    // and smiling is held off.
                    if (this.fallbackElapsedMs < 1000.0) {
                        this.fallbackElapsedMs += deltaMs;
                        this.smiling = false;
                        final double smileBaseline = this.smileBaseline;
                        final double smileBaselineAlpha1 = 1.0 - StrictMath.exp(-deltaMs / STILL_AVG_RATE_MS);
                        this.smileBaseline = CoreUtils.scaleOffset(avgSmile, this.smileBaseline, smileBaselineAlpha1, smileBaseline);
                    } else {
                        final double smileBaseline = this.smileBaseline;
                        final double prepDelta = avgSmile - smileBaseline;
                        // The smile starts when the raw value is 0.09 above the baseline and gaze
                        // is valid, and ends at 0.05; for example baseline 0.30 and average 0.40
                        // give 0.10 and start it.
                        if (!this.smiling && gazeValid && prepDelta >= 0.09) {
                            this.smiling = true;
                        } else if (this.smiling && prepDelta <= 0.05) {
                            this.smiling = false;
                        }

                        if (this.smiling) {
                            this.smileHoldMs += deltaMs;
                            // A smile held over 15000 ms becomes the new baseline and is cleared.
                            if (this.smileHoldMs > 15000.0) {
                                this.smileBaseline = avgSmile;
                                this.smiling = false;
                                this.smileHoldMs = 0.0;
                            }
                        } else {
                            this.smileHoldMs = 0.0;
                            // The baseline drifts slowly only while not smiling and gaze is valid,
                            // so a held smile does not pull it upward.
                            if (gazeValid) {
                                final double smileBaselineAlpha2 = 1.0 - StrictMath.exp(-deltaMs / SLOW_AVG_RATE_MS);
                                this.smileBaseline = CoreUtils.scaleOffset(avgSmile, this.smileBaseline, smileBaselineAlpha2, smileBaseline);
                            }
                        }
                    }
                }

                // Brow tracking runs only with valid gaze, a closed mouth and no smile; otherwise
                // the raise is cleared and the one-second warm-up restarts while the learned
                // baseline is kept.
                if (gazeValid && !this.mouthOpenState && !this.smiling) {
                    if (!this.browInitialized) {
                        this.browBaseline = avgBrowRaise;
                        this.browInitialized = true;
                        this.browElapsedMs = 0.0;
                        this.browHoldMs = 0.0;
                    }
                    if (this.browElapsedMs < 1000.0) {
                        this.browElapsedMs += deltaMs;
                        this.browRaised = false;
                        final double browBaseline = this.browBaseline;
                        final double browBaselineAlpha1 = 1.0 - StrictMath.exp(-deltaMs / STILL_AVG_RATE_MS);
                        this.browBaseline = CoreUtils.scaleOffset(avgBrowRaise, this.browBaseline, browBaselineAlpha1, browBaseline);
                    } else {
                        final double prepDelta = avgBrowRaise - this.browBaseline;
                        // A raise starts 0.06 above the baseline and ends at 0.03.
                        if (!this.browRaised && prepDelta >= 0.06) {
                            this.browRaised = true;
                        } else if (this.browRaised && prepDelta <= 0.03) {
                            this.browRaised = false;
                        }

                        if (this.browRaised) {
                            this.browHoldMs += deltaMs;
                            if (this.browHoldMs > BROW_HOLD_TIMEOUT_MS) {
                                this.browBaseline = avgBrowRaise;
                                this.browRaised = false;
                                this.browHoldMs = 0.0;
                            }
                        } else {
                            this.browHoldMs = 0.0;
                        }

                        // Adapting only while not raised keeps a raised brow from becoming its own
                        // baseline.
                        if (!this.browRaised) {
                            final double browBaseline = this.browBaseline;
                            final double browBaselineAlpha2 = 1.0 - StrictMath.exp(-deltaMs / SLOW_AVG_RATE_MS);
                            this.browBaseline = CoreUtils.scaleOffset(avgBrowRaise, this.browBaseline, browBaselineAlpha2, browBaseline);
                        }
                    }
                } else {
                    this.browRaised = false;
                    this.browElapsedMs = 0.0;
                    this.browHoldMs = 0.0;
                }

                // Each reversal of the head turn direction by at least 10 is recorded as an event.
                if (!this.jawInitialized) {
                    this.jawLevel = avgHeadYaw;
                    this.jawInitialized = true;
                    this.jawState = 0;
                } else {
                    // Example: level 0 and yaw 12 set direction 1 and level 12 without an event;
                    // yaw 15 moves the level to 15; yaw 4 is 11 below it, so direction flips to
                    // -1, the level becomes 4 and an event is stamped.
                    final int state = this.jawState;
                    final double level = this.jawLevel;
                    if (state == 0) {
                        if (avgHeadYaw - level >= 10.0) {
                            this.jawState = 1;
                            this.jawLevel = avgHeadYaw;
                        } else if (level - avgHeadYaw >= 10.0) {
                            this.jawState = -1;
                            this.jawLevel = avgHeadYaw;
                        }
                    } else if (state > 0) {
                        if (avgHeadYaw > level) {
                            this.jawLevel = avgHeadYaw;
                        } else if (level - avgHeadYaw >= 10.0) {
                            this.jawState = -1;
                            this.jawLevel = avgHeadYaw;
                            // Events overwrite the oldest slot of the four-entry ring, and the
                            // count stops at the ring size.
                            this.jawEventTimes[this.jawEventIndex] = this.timeMs;
                            this.jawEventIndex = (this.jawEventIndex + 1) % this.jawEventTimes.length;
                            if (this.jawEventCount < this.jawEventTimes.length) {
                                this.jawEventCount++;
                            }
                        }
                    } else if (avgHeadYaw < level) {
                        this.jawLevel = avgHeadYaw;
                    } else if (avgHeadYaw - level >= 10.0) {
                        this.jawState = 1;
                        this.jawLevel = avgHeadYaw;
                        this.jawEventTimes[this.jawEventIndex] = this.timeMs;
                        this.jawEventIndex = (this.jawEventIndex + 1) % this.jawEventTimes.length;
                        if (this.jawEventCount < this.jawEventTimes.length) {
                            this.jawEventCount++;
                        }
                    }
                }

                // Only ring entries below jawEventCount have been written since the last reset, so
                // the loop never reads the zero-filled remainder.
                int recentEvents = 0;
                for (int i = 0; i < this.jawEventCount; i++) {
                    final double eventAge = this.timeMs - this.jawEventTimes[i];
                    if (eventAge <= JAW_EVENT_WINDOW_MS) {
                        recentEvents++;
                    }
                }
                // Shaking starts at three recent reversals but ends only when none are left in the
                // window, at least 1200 ms after the last one.
                if (!this.headShaking && recentEvents >= JAW_EVENTS_FOR_SHAKE) {
                    this.headShaking = true;
                } else if (this.headShaking && recentEvents == 0) {
                    this.headShaking = false;
                }
                if (mood != 0) {
                    final double eyeOpenAvg = (avgEyeOpenLeft + avgEyeOpenRight) * 0.5;
                    // Mouth-to-smile ratio; a non-positive smile gives 0, which blocks the
                    // surprised score and passes the happy ratio test.
                    final double mouthToSmile = avgSmile > 0.0 ? avgMouthOpen / avgSmile : 0.0;
                    final double happy;
                    // With a score, happy is score / 0.75 clamped to 1..2 while smiling; 0.9 gives
                    // 1.2. Without one it is smile / 0.68 in that range, needing a smile and a
                    // ratio below about 0.43; smile 0.8 gives about 1.18.
                    if (!Double.isNaN(smoothedSmileScore) && !Double.isInfinite(smoothedSmileScore)) {
                        if (this.smiling) {
                            happy = Math.min(2.0, Math.max(1.0, smoothedSmileScore / 0.75));
                        } else {
                            happy = 0.0;
                        }
                    } else if ((this.smiling || avgSmile >= 0.68) && mouthToSmile < 0.43000000000000005) {
                        happy = Math.min(2.0, Math.max(1.0, avgSmile / 0.68));
                    } else {
                        happy = 0.0;
                    }

                    final double[] ms = this.moodScores;
                    ms[0] = happy;

                    final double eyeOpenLevel = (eyeAverages[0] + eyeAverages[1]) * 0.5;
                    // Current mean eye openness relative to the mean baseline; 0 when the
                    // baselines are not positive.
                    final double eb = eyeOpenLevel > 0.0 ? eyeOpenAvg / eyeOpenLevel : 0.0;
                    // Each factor reaches 1 at mouth 0.18, eyes at 92 percent of baseline and a
                    // mouth-to-smile ratio of 0.33; mouth 0.27, ratio 1.0 and mouth-to-smile 0.5
                    // give min(1.5, 1.087, 1.515) = 1.087.
                    final double surprised = Math.min(2.0,
                            Math.min(avgMouthOpen / 0.18,
                                    Math.min(eb / 0.92,
                                            mouthToSmile / 0.33)));

                    final double[] feat = this.averagedFeatures;
                    Arrays.fill(feat, 0.0);

                    // The feature average covers only frames marked valid, so the divisor ranges
                    // from 1 to 4.
                    int validFrames = 0;
                    for (int j = 0; j < HISTORY_SIZE; j++) {
                        if (this.frameValid[j]) {
                            validFrames++;
                            for (int k = 0; k < FRAME_FEATURE_COUNT; k++) {
                                feat[k] += this.frameFeatures[j * FRAME_FEATURE_COUNT + k];
                            }
                        }
                    }
                    if (validFrames > 0) {
                        for (int k = 0; k < FRAME_FEATURE_COUNT; k++) {
                            feat[k] /= (double) validFrames;
                        }

                        ms[1] = Math.min(2.0, 0.0);
                        // Index 2 takes the larger of the geometric score and a feature score that
                        // needs both feat[0] and the larger of feat[4] and the mean of feat[1] and
                        // feat[3].
                        ms[2] = Math.max(surprised,
                                Math.min(2.0, Math.min(feat[0] / 0.25, Math.max(feat[4], (feat[1] + feat[3]) * 0.5) / 0.45)));
                        ms[3] = Math.min(2.0, Math.min(feat[2] / 0.4, Math.min(feat[0] / 0.35, feat[5] / 0.6)));
                        // While the sink's active trigger is 2, the feature term alone, divided by
                        // 0.6, can hold the score up without the feat[0] condition.
                        if (this.output.activeTrigger == 2) {
                            ms[2] = Math.max(ms[2], Math.min(2.0, Math.max(feat[4], (feat[1] + feat[3]) * 0.5) / 0.6));
                        }
                        // feat[13] at 0.5 or more zeroes index 2 outright, overriding both terms.
                        if (feat[13] >= 0.5) {
                            ms[2] = 0.0;
                        }
                        // A score of 1 or more at index 2 or 3 suppresses happy.
                        if (ms[3] >= 1.0 || ms[2] >= 1.0) {
                            ms[0] = 0.0;
                        }
                    } else {
                        // Without valid feature frames only the geometric surprised score is
                        // reported.
                        ms[1] = 0.0;
                        ms[3] = 0.0;
                        ms[2] = surprised;
                    }

                    this.output.apply(ms, deltaMs);
                }
            }
        }

        // Indices follow triggerNames; index 0 is always true.
        final boolean[] triggerState = this.triggerValues;
        triggerState[0] = true;
        triggerState[1] = this.faceDetectedState;
        triggerState[2] = this.mouthOpenState;
        triggerState[3] = this.leftBlinking && this.rightBlinking;
        // Wink triggers need the one-sided closed pattern on three consecutive averaged frames.
        triggerState[4] = blinkCountLocal[1] >= 3;
        triggerState[5] = blinkCountLocal[0] >= 3;
        triggerState[6] = this.browRaised;
        triggerState[7] = this.headShaking;
        triggerState[8] = this.smiling;

        // Mood triggers are true only while data is valid and the sink's active trigger equals the
        // mood's offset from index 9; with mood off they keep the false values configure wrote.
        if (mood != 0) {
            for (int moodIndex = 0; moodIndex < 5; moodIndex++) {
                triggerState[9 + moodIndex] = hasValidData && this.output.activeTrigger == moodIndex;
            }
        }

        for (int slot = 0; slot < this.slotCount; slot++) {
            final int triggerId = this.slotTriggerIds[slot];
            // A slot fires on the rising edge of its trigger.
            this.slotActive[slot] = triggerId != 0 && triggerState[triggerId] && !this.previousTriggerValues[triggerId];
            // Slots bound to trigger 0 stay on regardless of mode and never report a rising edge.
            if (triggerId == 0) {
                this.slotStates[slot] = true;
                continue;
            }

            final int mode = this.slotModes[slot];
            if (mode == MODE_WHILE) {
                this.slotStates[slot] = triggerState[triggerId];
            } else if (mode == MODE_EMIT) {
                this.slotStates[slot] = false;
            } else if (mode == MODE_PLAY_CLIP) {
                this.slotStates[slot] = true;
            } else if (mode == MODE_PLAY) {
                // A rising edge starts or restarts play; it ends once the elapsed time reaches
                // slotParams, with 1e-6 slack, so start 1000 and duration 500 ends at 1500.
                final double playTime = Double.isNaN(elapsedMs) ? this.timeMs : elapsedMs;
                if (this.slotActive[slot]) {
                    this.slotStates[slot] = true;
                    this.slotStartTimes[slot] = playTime;
                } else if (this.slotStates[slot] && playTime - this.slotStartTimes[slot] >= this.slotParams[slot] - 1e-6) {
                    this.slotStates[slot] = false;
                }
            } else if (this.slotActive[slot]) {
                // On a rising edge show sets the state, hide clears it and toggle flips it.
                this.slotStates[slot] = mode == MODE_SHOW || (mode != MODE_HIDE && !this.slotStates[slot]);
            }
        }

        // Copying must come last so the next frame's rising-edge test compares against this
        // frame's final values.
        for (int i = 0; i < triggerState.length; i++) {
            this.previousTriggerValues[i] = triggerState[i];
        }
    }

    /**
     * Thresholds scale with the eye's baseline except while calibrating, when fixed ones apply; a
     * baseline of 0.3 closes at 0.216 or less and opens at 0.24 or more.
     */
    public final void updateBlink(
            final int eye,
            final double value,
            final boolean calibrating,
            final boolean gazeValid,
            final double deltaMs) {
        final double openThresholdFactor = 0.8;
        final double calibrationClosedThreshold = 0.048;
        final double calibrationOpenThreshold = 0.058;
        final double reopenRiseFactor = 0.12;
        final double maxClosedMs = 8000.0;
        final double eyeBaseline = this.eyeBaselines[eye];
        final double eyesClosedThresh = calibrating ? calibrationClosedThreshold : 0.72 * eyeBaseline;
        final double eyesOpenThresh = calibrating ? calibrationOpenThreshold : openThresholdFactor * eyeBaseline;
        final double previousBlinkClosedMs = this.blinkClosedMs[eye];
        // Time below the open threshold accumulates and resets to 0 on any open frame.
        this.blinkClosedMs[eye] = value >= eyesOpenThresh ? 0.0 : previousBlinkClosedMs + deltaMs;
        final double closedForMs = this.blinkClosedMs[eye];

        if (!this.blinkClosed[eye]) {
            // Outside calibration a close must follow a short dip of at most 400 ms below the open
            // threshold with valid gaze, and two consecutive qualifying frames are needed; during
            // calibration one suffices.
            final boolean qualifies = value <= eyesClosedThresh && (calibrating || (gazeValid && closedForMs <= 400.0));
            final int n = 2;
            this.blinkFrameCounts[eye] = qualifies ? this.blinkFrameCounts[eye] + 1 : 0;
            if (this.blinkFrameCounts[eye] >= (calibrating ? 1 : n)) {
                this.blinkClosed[eye] = true;
                this.blinkElapsedMs[eye] = 0.0;
                this.blinkMinValues[eye] = value;
                // Setting the timer to infinity means that, outside calibration, the eye must rise
                // to the open threshold before another close can qualify, and until then
                // writeEyeOutput reports it paused.
                this.blinkClosedMs[eye] = Double.POSITIVE_INFINITY;
            }
        } else {
            this.blinkElapsedMs[eye] += deltaMs;
            if (value < this.blinkMinValues[eye]) {
                this.blinkMinValues[eye] = value;
            }
            final boolean openByThreshold = value >= eyesOpenThresh;
            // The eye also reopens when it rises 12 percent of baseline above its lowest closed
            // value; baseline 0.3 and minimum 0.05 reopen at 0.086.
            if (openByThreshold || (!calibrating && value >= eyeBaseline * reopenRiseFactor + this.blinkMinValues[eye])) {
                this.blinkClosed[eye] = false;
                this.blinkFrameCounts[eye] = 0;
            } else if (!calibrating && this.blinkElapsedMs[eye] > maxClosedMs) {
                // Closed for too long: take the current value as the new baseline.
                this.eyeBaselines[eye] = value;
                this.blinkClosed[eye] = false;
                this.blinkFrameCounts[eye] = 0;
            }
        }

        // The baseline adapts only while the eye is open, fast during calibration and slowly
        // afterwards with valid gaze.
        if (!this.blinkClosed[eye] && (calibrating || gazeValid)) {
            final double currentBaseline = this.eyeBaselines[eye];
            final double alpha = 1.0 - StrictMath.exp(-deltaMs / (calibrating ? STILL_AVG_RATE_MS : SLOW_AVG_RATE_MS));
            this.eyeBaselines[eye] = CoreUtils.scaleOffset(value, this.eyeBaselines[eye], alpha, currentBaseline);
        }
    }

    /**
     * eyeOutput needs at least four entries: state and baseline for the left eye, then the same
     * for the right.
     */
    public final void writeEyeOutput(final double[] eyeOutput) {
        for (int i = 0; i < 2; i++) {
            final int outputIndex = i * 2;
            final double dir;
            if (!this.calibrated) {
                dir = STATE_UNKNOWN;
            } else if (this.blinkClosed[i]) {
                dir = STATE_CLOSED;
            } else if (this.gazeValid && this.blinkClosedMs[i] <= 400.0) {
                dir = STATE_OPEN;
            } else {
                dir = STATE_PAUSED;
            }

            eyeOutput[outputIndex] = dir;
            eyeOutput[outputIndex + 1] = this.eyeBaselines[i];
        }
    }

    /**
     * Copies min(count, capacity) slots; options and params may be null but otherwise need that
     * many entries. Every detector, ring, edge history and the sink's trigger fields are then
     * reset.
     */
    public final void configure(
            final int[] triggerIds,
            final int[] modes,
            final int count,
            final int[] options,
            final double[] params) {
        final int[] slotTriggerId = this.slotTriggerIds;
        final int[] slotMode = this.slotModes;
        final int totalCount = Math.min(count, slotTriggerId.length);

        this.slotCount = totalCount;

        for (int slot = 0; slot < totalCount; slot++) {
            slotTriggerId[slot] = triggerIds[slot];
            slotMode[slot] = modes[slot];
            this.slotOptions[slot] = options != null ? options[slot] : ExpressionTrigger.OPT_BASIC;
            this.slotParams[slot] = params != null ? params[slot] : 0.0;
        }
        this.hasMoodTriggers = false;
        for (int i = 0; i < this.slotCount; i++) {
            // Any slot with trigger id 9 or more enables mood scoring in update.
            if (slotTriggerId[i] >= 9) {
                this.hasMoodTriggers = true;
            }
        }
        this.timeMs = 0.0;
        this.mouthRingIdx = 0;
        this.sampleCount = 0;
        this.sampleIndex = 0;
        Arrays.fill(this.mouthHistory, 0.0);
        Arrays.fill(this.samples, 0.0);
        this.faceDetectedState = false;
        this.mouthOpenState = false;
        this.leftBlinking = false;
        this.rightBlinking = false;
        this.browRaised = false;
        this.headShaking = false;
        this.browBaseline = 0.0;
        this.browInitialized = false;
        // Clearing the eye baselines makes the next full average re-seed them and repeat
        // calibration.
        this.resetBlinkState();
        this.jawState = 0;
        this.jawLevel = 0.0;
        this.jawInitialized = false;
        this.jawEventCount = 0;
        this.jawEventIndex = 0;
        Arrays.fill(this.jawEventTimes, 0.0);
        final boolean[] currentTriggerValues = this.triggerValues;
        final boolean[] previousTriggerValuesLocal = this.previousTriggerValues;
        final boolean[] active = this.slotActive;
        Arrays.fill(currentTriggerValues, 0, currentTriggerValues.length, false);
        Arrays.fill(previousTriggerValuesLocal, 0, previousTriggerValuesLocal.length, false);
        Arrays.fill(active, 0, active.length, false);

        Arrays.fill(this.slotStartTimes, 0.0);
        final TriggerSink out = this.output;
        out.activeTrigger = -1;
        out.elapsedMs = 0.0;
        out.lastTrigger = -1;
        out.lastElapsedMs = 0.0;
        Arrays.fill(this.frameFeatures, 0.0);
        Arrays.fill(this.frameValid, 0, this.frameValid.length, false);

        final int configuredSlotCount = this.slotCount;
        for (int i = 0; i < configuredSlotCount; i++) {
            // Always slots, hide slots and playClip slots start on, so hide has something to hide;
            // a toggle slot's option 0 or 1 overrides this.
            final boolean initialState = slotTriggerId[i] == 0 || slotMode[i] == MODE_HIDE || slotMode[i] == MODE_PLAY_CLIP;
            this.slotStates[i] = initialState;
            if (slotMode[i] == MODE_TOGGLE && slotTriggerId[i] != 0) {
                final int opt = this.slotOptions[i];
                if (opt >= 0) {
                    this.slotStates[i] = opt == 1;
                }
            }
        }
    }

    /**
     * Returns the internal array, which update rewrites every frame.
     */
    public final boolean[] getSlotActive() {
        return this.slotActive;
    }

    /**
     * Resets blink detection so the next full average re-seeds both eye baselines and restarts
     * calibration.
     */
    public final void resetBlinkState() {
        this.baselineReady = false;
        this.baselineElapsedMs = 0.0;
        Arrays.fill(this.eyeBaselines, 0.0);
        Arrays.fill(this.blinkFrameCounts, 0, this.blinkFrameCounts.length, 0);
        Arrays.fill(this.blinkElapsedMs, 0.0);
        Arrays.fill(this.blinkClosedMs, 0.0);
        Arrays.fill(this.blinkClosed, 0, this.blinkClosed.length, false);
        Arrays.fill(this.winkCounts, 0, this.winkCounts.length, 0);
        this.leftBlinking = false;
        this.rightBlinking = false;
        this.bothBlinking = false;
    }

}
