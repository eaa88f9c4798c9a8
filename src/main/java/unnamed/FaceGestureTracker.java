/*
 * Turns per-frame face measurements into twenty boolean gesture levels and drives per-slot actions
 * from the rising edges of those levels. setActions must run before update: it stores the action
 * slots, decides whether mood scoring and the trigStep path run, and clears all history. Each
 * update averages mouth openness over a 4-sample ring. Only while that average is held open, the
 * face gate passes and yaw is finite does it fill a 4-frame landmark ring; once that ring is full
 * it runs the brow-lock, mouth, blink, head-shake and mood detectors. Their results fill
 * gestureLevels, which the action loop compares with previousGestureLevels under per-slot
 * cooldowns; callers then read actionActive and actionLatched.
 */
package unnamed;

import com.gravix.effects.GravixGuard;

import java.util.Arrays;

/** Tracks face gestures from per-frame measurements and drives the configured actions. */
public final class FaceGestureTracker {
    /**
     * One name per gestureLevels slot, since both have twenty entries; a gesture id stored in
     * gestureIds is used directly as an index into gestureLevels.
     */
    public static final String[] triggerNames = new String[]{"always","faceDetected","mouthOpen","blink","blinkLeft","blinkRight","browRaise","headShake","smile","moodHappy","moodSad","moodSurprised","moodAngry","moodNeutral","pout","nod","headTiltLeft","headTiltRight","mouthHold","eyesClosedHold"};
    /**
     * update reads action type codes 0 to 6: 0 latches on every occurrence, 1 unlatches, 2
     * toggles, 3 follows the live level, 4 latches for actionDurations ms, 5 is never latched and
     * 6 is always latched.
     */
    public static final String[] actionNames = new String[]{"show","hide","toggle","while","play","emit","playClip"};
    /**
     * Length of the fallback mouth-baseline calibration, in accumulated deltaMs;
     * MOUTH_OPEN_OUTLIER_MS is how long a latched open mouth may last before its baseline is
     * reseeded.
     */
    private static final int MOUTH_OPEN_CAL_MS = 1000;
    private static final int MOUTH_OPEN_OUTLIER_MS = 15000;
    private static final int BLINK_CAL_MS = 1000;
    // Landmark indices around the left and right eye.
    public static final int[] leftEyeLandmarks = new int[]{33,7, 163,144,145,153,154,155, 133,173,157,158,159,160,161,246};
    public static final int[] rightEyeLandmarks = new int[]{263,249, 390,373,374,380,381,382, 362,398,384,385,386,387,388,466};

    /**
     * Gesture id per action slot; id 0 never produces an occurrence and keeps its slot latched.
     */
    public final int[] gestureIds;
    public final int[] actionTypes;
    /**
     * -1 means unset; for a toggle (type 2) a value of 1 starts the slot latched and any other
     * non-negative value starts it unlatched.
     */
    public final int[] actionParams;
    public final boolean[] actionLatched;
    /**
     * True only in the update where the slot fired; it is overwritten for every slot on each call.
     */
    public final boolean[] actionActive;
    public final double[] actionDurations;
    public final double[] actionStartMs;
    public final double[] cooldownMs;
    /**
     * NaN means the slot has never fired, so its first occurrence always passes the cooldown
     * check.
     */
    public final double[] lastFiredTimeMs;
    public int activeCount;
    /**
     * Cleared at the start of every update and set again only on a full-ring frame, where it
     * becomes true once browBaselineElapsed has reached BROW_CAL_LOCK_MS; writeBrowStatus reports
     * 0 for both sides while it is false.
     */
    public boolean calibrating;
    public boolean faceTracked;
    /**
     * Sum of every deltaMs since setActions; it clocks the head-shake window and stands in for a
     * NaN elapsedMs.
     */
    public double timeMs;
    public final double[] mouthSamples;
    public int mouthSampleWriteIndex;
    /**
     * Hysteresis on the mouth average: it turns on at 0.50 or more and turns off at 0.20 or less.
     * It also gates the whole landmark path.
     */
    public boolean mouthHeld;
    private static final int MOUTH_SMOOTH_SAMPLES = 4;
    private static final double MOUTH_ENTER = 0.50;
    private static final double MOUTH_EXIT = 0.20;
    /**
     * A reversal is a yaw swing of at least 10 degrees back from the extreme reached; three
     * reversals inside 1200 ms start headShaking.
     */
    private static final int HEAD_SHAKE_WINDOW_MS = 1200;
    private static final int HEAD_SHAKE_MIN_REVERSALS = 3;
    private static final double HEAD_SHAKE_MIN_AMPLITUDE_DEG = 10.0;
    /**
     * Number of consecutive full-ring frames a headNodCounts counter must reach before its gesture
     * level turns on.
     */
    private static final int HEAD_NOD_MIN = 3;
    private static final double BROW_ENTER = 0.22;
    private static final double BROW_EXIT = 0.15;
    // Separate 4-frame ring for the per-frame landmark measurements (mouthSamples has its own ring).
    private static final int LANDMARK_SMOOTH_SAMPLES = 4;
    // Ring slot layout: browRaise, blinkLeft, blinkRight, eyeOpenness, headYaw, earEyeRatio, earProvided.
    private static final int LANDMARK_ZONE_COUNT = 7;
    /**
     * Four frames of seven values each; a frame's values start at index writeSlot *
     * LANDMARK_ZONE_COUNT.
     */
    public final double[] landmarkHistory;
    /**
     * Counts up to 4 and then stays there until a reset, so the first three tracked frames after
     * any reset run no detector.
     */
    public int landmarkSampleCount;
    public int landmarkWriteIndex;
    /**
     * Rebuilt on every update. Slots 9..13 and 14..19 are only written while mood or triggers are
     * enabled, so otherwise they keep the values setActions cleared them to.
     */
    public final boolean[] gestureLevels;
    /** Per-gesture level snapshot from the previous update (rising-edge detection). */
    public final boolean[] previousGestureLevels;
    public boolean browRaised;
    // Per-channel baseline with a lock while the channel reading drops well below it.
    public final double[] browBaseline;
    /**
     * Consecutive suspect frames counted toward a lock; browStartValues holds ms since the lock,
     * browStableValues the lowest reading since the lock, and browHoldTimes the ms spent below the
     * unlock level.
     */
    public final int[] browConfirmCounts;
    public final double[] browStartValues;
    public final double[] browStableValues;
    public final double[] browHoldTimes;
    public final boolean[] browLocked;
    /**
     * False until the first full-ring frame, which seeds both baselines from that frame's
     * averages.
     */
    public boolean browBaselineReady;
    public double browBaselineElapsed;
    /**
     * While calibrating, the lock and unlock levels are the absolute values 0.048 and 0.058.
     * Afterwards they are 0.72 and 0.80 of the baseline, so a baseline of 0.10 locks at 0.072 or
     * less and unlocks at 0.080 or more.
     */
    private static final double BROW_CAL_LOCK_MS = 1000.0;
    private static final double BROW_LOCK_RATIO = 0.72;
    private static final double BROW_UNLOCK_RATIO = 0.80;
    private static final double BROW_LOCK_CONFIRM_MS = 400.0;
    private static final double BROW_LOCK_CLOSE_MS = 8000.0;
    private static final double BROW_LOCKED_CAL_MIN = 0.048;
    private static final double BROW_LOCKED_CAL_MAX = 0.058;
    /**
     * Copied from browLocked[0] and browLocked[1] on every full-ring frame.
     */
    public boolean leftEyeClosed, rightEyeClosed;
    /**
     * Set when both channels are locked and cleared only when both are unlocked, so the one-sided
     * counters stay at zero in between.
     */
    public boolean bothBrowsLatched;
    /**
     * Consecutive frames in which exactly one channel is locked while the other reads at or above
     * its unlock level.
     */
    public final int[] headNodCounts;

    // Baseline follows the signal quickly during calibration, then slowly; a long hold resets it.
    private static final int BLINK_TAU_FAST_MS = 150;
    private static final int BLINK_TAU_SLOW_MS = 2000;
    private static final double BLINK_ENTER_DELTA = 0.06;
    private static final double BLINK_EXIT_DELTA = 0.03;
    private static final int BLINK_BASELINE_OUTLIER_MS = 5000;
    /**
     * Baseline for the eyeOpenness average, seeded when eyeBlinkLatched turns on.
     */
    public double blinkLevel;
    public double eyeBlinkElapsed;
    public boolean eyeBlinkLatched;
    public boolean blinkHoldActive;
    public double eyeBlinkHoldTime;

    private static final int MOUTH_OPEN_TAU_MS = 2000;

    public double mouthBaseline;
    public double mouthOpenElapsed;
    public boolean mouthOpenLatched;
    /**
     * Marks the fallback mouth baseline as seeded; the earProvided path clears it, so switching
     * back to the fallback path reseeds it.
     */
    public boolean mouthBaselineActive;
    public double mouthOpenHoldTime;

    /**
     * 0 until the first 10-degree move away from the seed yaw, then +1 or -1 for the current swing
     * direction.
     */
    public int headShakeDirection;
    /**
     * The most extreme yaw reached in the current direction, which is the point a reversal is
     * measured from.
     */
    public double headShakeReference;
    public boolean headShakeInitialized;
    /**
     * Ring of the four most recent reversal timestamps, taken from timeMs.
     */
    public final double[] headShakeTimes;
    public int headShakeCount, headShakeWriteIndex;
    public boolean headShaking;
    /**
     * Set by setActions when any slot uses gesture ids 9..13.
     */
    public boolean moodEnabled;
    // Rolling 18-value feature samples that feed the mood scores.
    public final double[] featureHistory;
    public final boolean[] featureValid;
    public final double[] featureAverage = new double[18];
    /**
     * advance is called once per tracked or untracked frame while mood is enabled; its mood field,
     * 0..4 or -1, selects gesture levels 9..13.
     */
    public final ViewParams trigger;
    /**
     * Four scores computed on each full-ring mood frame and passed to trigger.advance.
     */
    public final double[] guardScores;
    public boolean triggerEnabled;
    /**
     * State passed to trigStep on every frame with triggers enabled; element 0 is kept through
     * every reset.
     */
    public final double[] triggerState;
    public final double[] triggerInput = new double[11];

    /**
     * maxActions fixes the number of action slots; gesture tables have a fixed size of twenty.
     */
    public FaceGestureTracker(int maxActions){
        gestureIds = new int[maxActions];
        actionTypes = new int[maxActions];
        actionParams = new int[maxActions]; Arrays.fill(actionParams, -1);
        actionLatched = new boolean[maxActions];
        actionActive = new boolean[maxActions];
        actionDurations = new double[maxActions];
        actionStartMs = new double[maxActions];
        cooldownMs = new double[maxActions];
        lastFiredTimeMs = new double[maxActions]; Arrays.fill(lastFiredTimeMs, Double.NaN);
        mouthSamples = new double[MOUTH_SMOOTH_SAMPLES];
        landmarkHistory = new double[LANDMARK_SMOOTH_SAMPLES * LANDMARK_ZONE_COUNT];
        gestureLevels = new boolean[20];
        previousGestureLevels = new boolean[20];
        headShakeTimes = new double[4];
        browBaseline = new double[2]; browConfirmCounts = new int[2]; browStartValues = new double[2]; browStableValues = new double[2]; browHoldTimes = new double[2]; browLocked = new boolean[2];
        headNodCounts = new int[2];
        triggerState = new double[48];
        // Starts with no mood and no pending mood (-1).
        trigger = new ViewParams(); trigger.holdTime = 600.0; trigger.margin = 0.15; trigger.mood = -1; trigger.pendingMood = -1;
        guardScores = new double[4];
        featureHistory = new double[LANDMARK_SMOOTH_SAMPLES * 18];
        featureValid = new boolean[LANDMARK_SMOOTH_SAMPLES];
    }

    /** Bit 10 of flags replaces elapsedMs with NaN, so the tracker's own clock is used. */
    public static void advanceWithDefaults(FaceGestureTracker tracker, double mouthOpenness,
                                           boolean gateFaceAligned, double browRaise, double blinkLeftInput, double blinkRightInput,
                                           double eyeOpenness, double earEyeRatio, double headYawDegrees, double deltaMs,
                                           boolean faceTracked, double elapsedMs, double[] extraValues, int flags) {
        boolean defaultElapsed = (flags & 0x400) != 0;
        // earProvided is always NaN and neutralFeatures always null here, so update always takes
        // the fallback mouth-baseline path and never marks a mood feature slot valid.
        tracker.update(mouthOpenness, gateFaceAligned, browRaise, blinkLeftInput, blinkRightInput, eyeOpenness, earEyeRatio, headYawDegrees,
                deltaMs, faceTracked, defaultElapsed ? Double.NaN : elapsedMs, Double.NaN, null, extraValues);
    }

    /**
     * Clears triggerState (except element 0) only on the first call; later calls do nothing until
     * setActions clears triggerEnabled.
     */
    public final void enableTriggers(){
        if(!triggerEnabled){
            triggerEnabled = true;
            double firstValue = triggerState[0]; Arrays.fill(triggerState, 0, triggerState.length, 0.0); triggerState[0] = firstValue;
        }
    }

    /**
     * Must be called once per frame after setActions. deltaMs is added to timeMs before anything
     * else, and elapsedMs is used only for cooldowns and timed actions.
     */
    public final void update(double mouthOpenness, boolean gateFaceAligned, double browRaise, double blinkLeftInput,
                        double blinkRightInput, double eyeOpenness, double earEyeRatio, double headYawDegrees,
                        double deltaMs, boolean faceTracked, double elapsedMs, double earProvided,
                        double[] neutralFeatures, double[] extraValues) {
        timeMs += deltaMs;
        calibrating = false;
        this.faceTracked = faceTracked;
        mouthSamples[mouthSampleWriteIndex] = mouthOpenness;
        mouthSampleWriteIndex = (mouthSampleWriteIndex + 1) % MOUTH_SMOOTH_SAMPLES;
        // Always divides by 4, so after a reset the average ramps: three frames at 0.8 give 0.2,
        // 0.4, then 0.6, and mouthHeld turns on at the third frame.
        double mouthAvg = 0; for(double v : mouthSamples) mouthAvg += v; mouthAvg /= MOUTH_SMOOTH_SAMPLES;
        if(!mouthHeld && mouthAvg >= MOUTH_ENTER) mouthHeld = true;
        else if(mouthHeld && mouthAvg <= MOUTH_EXIT) mouthHeld = false;
        boolean tracking = mouthHeld && gateFaceAligned && !Double.isNaN(headYawDegrees) && !Double.isInfinite(headYawDegrees);
        double[] history = landmarkHistory; boolean[] valid = featureValid; ViewParams detector = trigger;
        // Leaving the tracking state discards the rings and every detector latch. blinkLevel and
        // mouthBaseline keep their values, but their seed flags are cleared so the next tracked
        // run reseeds them.
        if(!tracking){
            landmarkSampleCount = 0; landmarkWriteIndex = 0; Arrays.fill(history, 0);
            browRaised = blinkHoldActive = headShaking = mouthOpenLatched = false;
            resetBrowState(); eyeBlinkLatched = false; mouthBaselineActive = false; headShakeDirection = 0; headShakeReference = 0; headShakeInitialized = false; headShakeCount = 0; headShakeWriteIndex = 0; Arrays.fill(headShakeTimes, 0);
            if(moodEnabled){ detector.advance(deltaMs, null); Arrays.fill(valid, false); }
        }else{
            double[] features = featureHistory;
            if(moodEnabled){
                // Uses the write slot before it advances, so feature slot k lines up with landmark
                // slot k.
                int featureBase = landmarkWriteIndex * 18;
                if(neutralFeatures != null){ for(int i = 0; i < 18; i++) features[featureBase + i] = neutralFeatures[i]; valid[landmarkWriteIndex] = true; }
                else valid[landmarkWriteIndex] = false;
            }
            int l = landmarkWriteIndex * LANDMARK_ZONE_COUNT; history[l] = browRaise; history[l + 1] = blinkLeftInput; history[l + 2] = blinkRightInput; history[l + 3] = eyeOpenness; history[l + 4] = headYawDegrees; history[l + 5] = earEyeRatio; history[l + 6] = earProvided;
            landmarkWriteIndex = (landmarkWriteIndex + 1) % LANDMARK_SMOOTH_SAMPLES;
            if(landmarkSampleCount < LANDMARK_SMOOTH_SAMPLES) landmarkSampleCount++;
            if(landmarkSampleCount == LANDMARK_SMOOTH_SAMPLES){
                // Average the ring; the last slot only counts its finite samples.
                double a0 = 0, a1 = 0, a2 = 0, a3 = 0, a4 = 0, a5 = 0, a6 = 0;
                int finiteCount = 0;
                for(int sample = 0; sample < LANDMARK_SMOOTH_SAMPLES; sample++){
                    l = sample * LANDMARK_ZONE_COUNT;
                    a0 += history[l]; a1 += history[l + 1]; a2 += history[l + 2];
                    a3 += history[l + 3]; a4 += history[l + 4]; a5 += history[l + 5];
                    double ear = history[l + 6];
                    // Only finite earProvided samples are averaged; if none are finite earAvg
                    // becomes NaN, which selects the fallback mouth path below.
                    if(!Double.isNaN(ear) && !Double.isInfinite(ear)){ a6 += ear; finiteCount++; }
                }
                double browAvg = a0 / LANDMARK_SMOOTH_SAMPLES, browLAvg = a1 / LANDMARK_SMOOTH_SAMPLES,
                       browRAvg = a2 / LANDMARK_SMOOTH_SAMPLES, eyeOpenAvg = a3 / LANDMARK_SMOOTH_SAMPLES,
                       yawAvg = a4 / LANDMARK_SMOOTH_SAMPLES, earEyeRatioAvg = a5 / LANDMARK_SMOOTH_SAMPLES,
                       earAvg = finiteCount > 0 ? a6 / finiteCount : Double.NaN;
                if(!browRaised && browAvg >= BROW_ENTER) browRaised = true;
                else if(browRaised && browAvg <= BROW_EXIT) browRaised = false;
                if(!browBaselineReady){
                    browBaseline[0] = browLAvg;
                    browBaseline[1] = browRAvg;
                    browBaselineReady = true;
                    browBaselineElapsed = 0;
                }
                // cal covers the first 1000 ms of full-ring frames after seeding; the elapsed time
                // is added only after both channels update, so the seeding frame always counts as
                // calibration.
                boolean cal = browBaselineElapsed < BROW_CAL_LOCK_MS;
                calibrating = !cal;
                updateBrowChannel(0, browLAvg, cal, faceTracked, deltaMs);
                updateBrowChannel(1, browRAvg, cal, faceTracked, deltaMs);
                browBaselineElapsed += deltaMs;
                boolean isL = browLocked[0], isR = browLocked[1]; leftEyeClosed = isL; rightEyeClosed = isR;
                // Asks whether the other channel is clearly open: at or above 0.058 while
                // calibrating, otherwise at or above 80% of its baseline.
                boolean lSuspect = cal ? browLAvg >= BROW_LOCKED_CAL_MAX : browLAvg >= browBaseline[0] * BROW_UNLOCK_RATIO;
                boolean rSuspect = cal ? browRAvg >= BROW_LOCKED_CAL_MAX : browRAvg >= browBaseline[1] * BROW_UNLOCK_RATIO;
                // Both channels locked together does not count for the one-sided counters.
                if(isL && isR) bothBrowsLatched = true;
                else if(!isL && !isR) bothBrowsLatched = false;
                // Counts up only while channel 0 alone is locked and channel 1 is suspect; any
                // other frame resets it to 0.
                headNodCounts[0] = isL && !isR && rSuspect && !bothBrowsLatched ? headNodCounts[0] + 1 : 0;
                headNodCounts[1] = isR && !isL && lSuspect && !bothBrowsLatched ? headNodCounts[1] + 1 : 0;
                // With a finite earProvided average, mouth open uses absolute hysteresis (on at
                // 0.75 or more, off at 0.55 or less), and the fallback baseline is marked
                // unseeded.
                if(!Double.isNaN(earAvg) && !Double.isInfinite(earAvg)){
                    mouthBaselineActive = false; mouthOpenHoldTime = 0;
                    boolean mouthOpen = mouthOpenLatched;
                    if(!mouthOpen && earAvg >= 0.75) mouthOpenLatched = true;
                    else if(mouthOpen && earAvg <= 0.55) mouthOpenLatched = false;
                }else{
                    if(!mouthBaselineActive){
                        mouthBaseline = earEyeRatioAvg;
                        mouthBaselineActive = true;
                        mouthOpenElapsed = 0;
                        mouthOpenHoldTime = 0;
                    }
                    // During the first 1000 ms the fallback never latches and the baseline tracks
                    // with a 150 ms constant; at 33 ms per frame the factor passed is 1 -
                    // exp(-0.22), about 0.198.
                    if(mouthOpenElapsed < MOUTH_OPEN_CAL_MS){
                        mouthOpenElapsed += deltaMs;
                        mouthOpenLatched = false;
                        double previousBaseline = mouthBaseline;
                        mouthBaseline = Smoothing.approach(earEyeRatioAvg, mouthBaseline, 1 - StrictMath.exp(-deltaMs / 150.0), previousBaseline);
                    }else{
                        double previousBaseline = mouthBaseline;
                        double deviation = earEyeRatioAvg - previousBaseline;
                        boolean mouthOpen = mouthOpenLatched;
                        // Opening needs a rise of at least 0.09 over the baseline and a tracked
                        // face; closing needs the rise to fall to 0.05 or less.
                        if(!mouthOpen && faceTracked && deviation >= 0.09) mouthOpenLatched = true;
                        else if(mouthOpen && deviation <= 0.05) mouthOpenLatched = false;
                        if(mouthOpenLatched){
                            mouthOpenHoldTime += deltaMs;
                            // A mouth latched for more than 15000 ms reseeds the baseline to the
                            // current average and unlatches.
                            if(mouthOpenHoldTime > MOUTH_OPEN_OUTLIER_MS){
                                mouthBaseline = earEyeRatioAvg;
                                mouthOpenLatched = false;
                                mouthOpenHoldTime = 0;
                            }
                        }else{
                            mouthOpenHoldTime = 0;
                            // The baseline moves only while the mouth is closed and the face is
                            // tracked, so an open mouth does not drag it upward.
                            if(faceTracked) mouthBaseline = Smoothing.approach(earEyeRatioAvg, mouthBaseline, 1 - StrictMath.exp(-deltaMs / MOUTH_OPEN_TAU_MS), previousBaseline);
                        }
                    }
                }
                // Blink tracking pauses while brows are raised, the mouth is open or the face is
                // lost; the pause restarts its 1000 ms calibration but keeps blinkLevel.
                if(faceTracked && !browRaised && !mouthOpenLatched){
                    if(!eyeBlinkLatched){ eyeBlinkLatched = true; blinkLevel = eyeOpenAvg; eyeBlinkElapsed = 0; eyeBlinkHoldTime = 0; }
                    if(eyeBlinkElapsed < BLINK_CAL_MS){ eyeBlinkElapsed += deltaMs; blinkHoldActive = false; double previousLevel = blinkLevel; blinkLevel = Smoothing.approach(eyeOpenAvg, blinkLevel, 1 - StrictMath.exp(-deltaMs / BLINK_TAU_FAST_MS), previousLevel); }
                    else{
                        double d = eyeOpenAvg - blinkLevel;
                        if(!blinkHoldActive && d >= BLINK_ENTER_DELTA) blinkHoldActive = true;
                        else if(blinkHoldActive && d <= BLINK_EXIT_DELTA) blinkHoldActive = false;
                        // A hold longer than 5000 ms reseeds blinkLevel from the current average
                        // and releases the hold.
                        if(blinkHoldActive){ eyeBlinkHoldTime += deltaMs; if(eyeBlinkHoldTime > BLINK_BASELINE_OUTLIER_MS){ blinkLevel = eyeOpenAvg; blinkHoldActive = false; eyeBlinkHoldTime = 0; } }
                        else eyeBlinkHoldTime = 0;
                        // Runs after the hold check, so the baseline also moves in the frame where
                        // an outlier reset happens.
                        if(!blinkHoldActive){ double previousLevel = blinkLevel; blinkLevel = Smoothing.approach(eyeOpenAvg, blinkLevel, 1 - StrictMath.exp(-deltaMs / BLINK_TAU_SLOW_MS), previousLevel); }
                    }
                }else{
                    blinkHoldActive = false;
                    eyeBlinkElapsed = 0;
                    eyeBlinkHoldTime = 0;
                }
                // Head shake: count yaw reversals of at least the minimum amplitude within the time window.
                if(!headShakeInitialized){ headShakeReference = yawAvg; headShakeInitialized = true; headShakeDirection = 0; }
                else if(headShakeDirection == 0){ if(yawAvg - headShakeReference >= HEAD_SHAKE_MIN_AMPLITUDE_DEG){ headShakeDirection = 1; headShakeReference = yawAvg; } else if(headShakeReference - yawAvg >= HEAD_SHAKE_MIN_AMPLITUDE_DEG){ headShakeDirection = -1; headShakeReference = yawAvg; } }
                else if(headShakeDirection > 0){ if(yawAvg > headShakeReference) headShakeReference = yawAvg; else if(headShakeReference - yawAvg >= HEAD_SHAKE_MIN_AMPLITUDE_DEG){ headShakeDirection = -1; headShakeReference = yawAvg; headShakeTimes[headShakeWriteIndex] = timeMs; headShakeWriteIndex = (headShakeWriteIndex + 1) % headShakeTimes.length; if(headShakeCount < headShakeTimes.length) headShakeCount++; } }
                else { if(yawAvg < headShakeReference) headShakeReference = yawAvg; else if(yawAvg - headShakeReference >= HEAD_SHAKE_MIN_AMPLITUDE_DEG){ headShakeDirection = 1; headShakeReference = yawAvg; headShakeTimes[headShakeWriteIndex] = timeMs; headShakeWriteIndex = (headShakeWriteIndex + 1) % headShakeTimes.length; if(headShakeCount < headShakeTimes.length) headShakeCount++; } }
                // Only stored timestamps are scanned, at most four, and only those no older than
                // 1200 ms count.
                int recent = 0; for(int index = 0; index < headShakeCount; index++){ if(timeMs - headShakeTimes[index] <= HEAD_SHAKE_WINDOW_MS) recent++; }
                // Turns on at three recent reversals and turns off only when none remain in the
                // window.
                if(!headShaking && recent >= HEAD_SHAKE_MIN_REVERSALS) headShaking = true;
                else if(headShaking && recent == 0) headShaking = false;
                if(moodEnabled){
                    double browAvg2 = (browLAvg + browRAvg) * 0.5;
                    // Ratio of the browRaise average to the earEyeRatio average, or 0 when the
                    // latter is not positive.
                    double earRatio = earEyeRatioAvg > 0 ? browAvg / earEyeRatioAvg : 0;
                    double smileScore;
                    if(!Double.isNaN(earAvg) && !Double.isInfinite(earAvg)){
                        // With earProvided data, a latched mouth scores earAvg / 0.75 clamped to
                        // [1, 2]; for example 0.9 gives 1.2.
                        smileScore = mouthOpenLatched ? Math.min(2.0, Math.max(1.0, earAvg / 0.75)) : 0.0;
                    } else if((mouthOpenLatched || earEyeRatioAvg >= 0.68) && earRatio < 0.43000000000000005) {
                        smileScore = Math.min(2.0, Math.max(1.0, earEyeRatioAvg / 0.68));
                    } else {
                        smileScore = 0.0;
                    }
                    double[] guard = guardScores;
                    guard[0] = smileScore;
                    double bbase = (browBaseline[0] + browBaseline[1]) * 0.5;
                    double qRaw = bbase > 0 ? browAvg2 / bbase : 0.0;
                    // Smallest of three scaled ratios, capped at 2.
                    double q = Math.min(2.0, Math.min(browAvg / 0.18, Math.min(qRaw / 0.92, earRatio / 0.33)));
                    Arrays.fill(featureAverage, 0, featureAverage.length, 0.0);
                    int zonedCount = 0;
                    // Averages only the feature slots marked valid, dividing by how many there
                    // are.
                    for(int b4 = 0; b4 < LANDMARK_SMOOTH_SAMPLES; b4++) {
                        if(valid[b4]) {
                            zonedCount++;
                            for(int i = 0; i < 18; i++) featureAverage[i] += features[b4 * 18 + i];
                        }
                    }
                    if(zonedCount > 0){
                        for(int i = 0; i < 18; i++) featureAverage[i] /= (double) zonedCount;
                        // Always 0.
                        guard[1] = Math.min(2.0, 0.0);
                        guard[2] = Math.max(q, Math.min(2.0, Math.min(featureAverage[0] / 0.25, Math.max(featureAverage[4], (featureAverage[1] + featureAverage[3]) * 0.5) / 0.45)));
                        guard[3] = Math.min(2.0, Math.min(featureAverage[2] / 0.4, Math.min(featureAverage[0] / 0.35, featureAverage[5] / 0.6)));
                        if(detector.mood == 2) guard[2] = Math.max(guard[2], Math.min(2.0, Math.max(featureAverage[4], (featureAverage[1] + featureAverage[3]) * 0.5) / 0.6));
                        // Later rules override earlier ones: featureAverage[13] of 0.5 or more
                        // zeroes guard[2], and guard[2] or guard[3] reaching 1 zeroes guard[0].
                        if(featureAverage[13] >= 0.5) guard[2] = 0.0;
                        if(guard[3] >= 1.0 || guard[2] >= 1.0) guard[0] = 0.0;
                    } else { guard[1] = 0.0; guard[3] = 0.0; guard[2] = q; }
                    detector.advance(deltaMs, guard);
                }
            }
        }
        // Build the gesture-level table once; triggers only compare against it.
        boolean[] levels = gestureLevels;
        levels[0] = true;
        levels[1] = mouthHeld;
        levels[2] = browRaised;
        // Both brow channels locked in the same full-ring frame.
        levels[3] = leftEyeClosed && rightEyeClosed;
        // Slot 4 uses the channel-1 counter and slot 5 the channel-0 counter.
        levels[4] = headNodCounts[1] >= HEAD_NOD_MIN;
        levels[5] = headNodCounts[0] >= HEAD_NOD_MIN;
        levels[6] = blinkHoldActive;
        levels[7] = headShaking;
        levels[8] = mouthOpenLatched;
        if(moodEnabled){
            // Mood levels also require tracking, so they drop as soon as tracking stops, whatever
            // mood the detector still holds.
            for(int index = 0; index < 5; index++) levels[index + 9] = tracking && trigger.mood == index;
        }
        if(triggerEnabled){
            // Gestures 14..19 come from the native trigger step as bits of its result.
            boolean rawOSC = tracking && extraValues != null;
            triggerInput[0] = rawOSC ? 1.0 : 0.0;
            triggerInput[1] = deltaMs;
            triggerInput[2] = rawOSC ? earEyeRatio : 0.0;
            triggerInput[3] = rawOSC ? browRaise : 0.0;
            triggerInput[4] = rawOSC ? extraValues[0] : 0.0;
            triggerInput[5] = rawOSC ? extraValues[1] : 0.0;
            triggerInput[6] = rawOSC ? extraValues[2] : 0.0;
            triggerInput[7] = browRaised ? 1.0 : 0.0;
            triggerInput[8] = leftEyeClosed && rightEyeClosed ? 1.0 : 0.0;
            triggerInput[9] = mouthOpenLatched ? 1.0 : 0.0;
            triggerInput[10] = !faceTracked ? 0.0 : 1.0;
            // Bits 0..5 of the result become gesture levels 14..19.
            int nativeEvents = GravixGuard.INSTANCE.trigStep(triggerState, triggerInput);
            for(int index = 0; index < 6; index++) levels[index + 14] = ((nativeEvents >> index) & 1) == 1;
        }
        // Rising-edge latching: held gesture levels cannot fire repeatedly; falling edge re-arms.
        if(Double.isNaN(elapsedMs)) elapsedMs = timeMs;
        for(int index = 0; index < activeCount; index++){
            int gestureId = gestureIds[index];
            // An occurrence is a false-to-true change of the slot's gesture level since the
            // previous update.
            boolean occurrence = gestureId != 0 && levels[gestureId] && !previousGestureLevels[gestureId];
            if(occurrence && cooldownMs[index] > 0){
                double previousMs = lastFiredTimeMs[index];
                // Example with a 500 ms cooldown and a last fire at 1000: elapsed 1499.9999995
                // counts as due because of the epsilon. A clock that moved backwards is also
                // treated as due.
                boolean due = Double.isNaN(previousMs) || elapsedMs < previousMs || elapsedMs - previousMs >= cooldownMs[index] - 0.000001;
                // The fire time is recorded only for slots with a positive cooldown.
                if(!due) occurrence = false; else lastFiredTimeMs[index] = elapsedMs;
            }
            actionActive[index] = occurrence;
            if(gestureId == 0) actionLatched[index] = true;
            else{
                int type = actionTypes[index];
                if(type == 3) actionLatched[index] = levels[gestureId];
                else if(type == 5) actionLatched[index] = false;
                else if(type == 6) actionLatched[index] = true;
                else if(type == 4){
                    if(occurrence){ actionLatched[index] = true; actionStartMs[index] = elapsedMs; }
                    else if(actionLatched[index] && elapsedMs - actionStartMs[index] >= actionDurations[index] - 1e-6) actionLatched[index] = false;
                }
                else if(occurrence) actionLatched[index] = type == 0 || (type != 1 && !actionLatched[index]);
            }
        }
        // Copied after all slots are processed, so every slot in one update sees the same previous
        // levels, including across untracked frames.
        System.arraycopy(levels, 0, previousGestureLevels, 0, levels.length);
    }

    /**
     * Locks a channel when its reading drops quickly below the lock level and holds its baseline
     * while locked. With baseline 0.10 outside calibration, two consecutive readings at 0.06
     * within 400 ms of leaving the unlock band lock it and record 0.06 as the minimum. It unlocks
     * at 0.080, or at 0.012 above the lowest reading since the lock. The baseline follows the
     * reading only while the channel is unlocked.
     */
    public final void updateBrowChannel(int channel, double value, boolean calibrating, boolean faceTracked, double deltaMs){
        double baseline = browBaseline[channel];
        double lockLevel = calibrating ? BROW_LOCKED_CAL_MIN : baseline * BROW_LOCK_RATIO;
        double unlockLevel = calibrating ? BROW_LOCKED_CAL_MAX : baseline * BROW_UNLOCK_RATIO;
        browHoldTimes[channel] = value >= unlockLevel ? 0 : browHoldTimes[channel] + deltaMs;
        if(!browLocked[channel]){
            // Outside calibration a reading that has stayed below the unlock level for more than
            // 400 ms cannot start a lock, so slow drift downward never locks.
            boolean suspect = value <= lockLevel && (calibrating || (faceTracked && browHoldTimes[channel] <= BROW_LOCK_CONFIRM_MS));
            browConfirmCounts[channel] = suspect ? browConfirmCounts[channel] + 1 : 0;
            // Calibration locks on the first suspect frame; otherwise two consecutive suspect
            // frames are needed.
            if(browConfirmCounts[channel] >= (calibrating ? 1 : 2)){
                browLocked[channel] = true;
                browStartValues[channel] = 0;
                browStableValues[channel] = value;
                // Infinite hold time means that after an unlock through the minimum-plus-margin
                // rule, the channel cannot lock again until its reading first reaches the unlock
                // level.
                browHoldTimes[channel] = Double.POSITIVE_INFINITY;
            }
        }else{
            browStartValues[channel] += deltaMs;
            if(value < browStableValues[channel]) browStableValues[channel] = value;
            boolean shouldUnlock = value >= unlockLevel || (!calibrating && (value >= baseline * 0.12 + browStableValues[channel]));
            if(shouldUnlock){
                browLocked[channel] = false;
                browConfirmCounts[channel] = 0;
            }else if(!calibrating && browStartValues[channel] > BROW_LOCK_CLOSE_MS){
                browBaseline[channel] = value;
                browLocked[channel] = false;
                browConfirmCounts[channel] = 0;
            }
        }
        if(!browLocked[channel] && (calibrating || faceTracked)){
            double tauMs = calibrating ? 150.0 : 2000.0;
            double previousBaseline = browBaseline[channel];
            browBaseline[channel] = Smoothing.approach(value, browBaseline[channel], 1 - StrictMath.exp(-deltaMs / tauMs), previousBaseline);
        }
    }

    public final void writeBrowStatus(double[] output){
        for(int side = 0; side < 2; side++){
            int base = side * 2;
            // Per side: 0 when calibrating is false, 2 when locked, 3 when the face is lost or the
            // reading has stayed below the unlock level for more than 400 ms, otherwise 1. The
            // baseline is written in the next slot, so output needs four entries.
            output[base] = !calibrating ? 0.0 : browLocked[side] ? 2.0 : !faceTracked || browHoldTimes[side] > BROW_LOCK_CONFIRM_MS ? 3.0 : 1.0;
            output[base + 1] = browBaseline[side];
        }
    }

    /**
     * Replaces the slot table and resets every detector, ring and timer, so the next update starts
     * a fresh warm-up. Each non-null array must hold at least activeCount entries; a count above
     * capacity is truncated.
     */
    public final void setActions(int[] gestureIds, int[] actionTypes, int count, int[] actionParams, double[] actionDurations, double[] cooldownMs){
        activeCount = Math.min(count, this.gestureIds.length);
        for(int index = 0; index < activeCount; index++){
            this.gestureIds[index] = gestureIds[index];
            this.actionTypes[index] = actionTypes[index];
            this.actionParams[index] = actionParams != null ? actionParams[index] : -1;
            this.actionDurations[index] = actionDurations != null ? actionDurations[index] : 0;
            // Negative cooldowns become 0, which disables cooldown checks for that slot.
            this.cooldownMs[index] = Math.max(0, cooldownMs != null ? cooldownMs[index] : 0);
        }
        moodEnabled = false; for(int index = 0; index < activeCount; index++) if(this.gestureIds[index] >= 9 && this.gestureIds[index] < 14) moodEnabled = true;
        triggerEnabled = false; for(int index = 0; index < activeCount; index++) if(this.gestureIds[index] >= 14) triggerEnabled = true;
        double firstValue = triggerState[0]; Arrays.fill(triggerState, 0); triggerState[0] = firstValue;
        timeMs = mouthSampleWriteIndex = landmarkSampleCount = landmarkWriteIndex = 0;
        Arrays.fill(mouthSamples, 0); Arrays.fill(landmarkHistory, 0);
        mouthHeld = browRaised = leftEyeClosed = rightEyeClosed = blinkHoldActive = headShaking = false;
        blinkLevel = 0;
        eyeBlinkLatched = false;
        resetBrowState();
        headShakeDirection = 0; headShakeReference = 0; headShakeInitialized = false; headShakeCount = headShakeWriteIndex = 0;
        Arrays.fill(headShakeTimes, 0); Arrays.fill(gestureLevels, false); Arrays.fill(previousGestureLevels, false);
        Arrays.fill(actionActive, false); Arrays.fill(actionStartMs, 0); Arrays.fill(lastFiredTimeMs, Double.NaN);
        trigger.mood = -1; trigger.moodTime = 0.0; trigger.pendingMood = -1; trigger.pendingTime = 0.0; Arrays.fill(featureHistory, 0); Arrays.fill(featureValid, false);
        for(int index = 0; index < activeCount; index++){
            // Slots with gesture id 0 or action type 1 or 6 start latched, and the rest start
            // unlatched.
            boolean init = this.gestureIds[index] == 0 || this.actionTypes[index] == 1 || this.actionTypes[index] == 6;
            actionLatched[index] = init;
            // Toggle actions may start from an explicit initial state.
            if(this.actionTypes[index] == 2 && this.gestureIds[index] != 0 && this.actionParams[index] >= 0) actionLatched[index] = this.actionParams[index] == 1;
        }
    }
    /**
     * Returns the tracker's own array, which the next update overwrites.
     */
    public final boolean[] getActionActive(){ return actionActive; }

    /**
     * Also clears the one-sided counters and the eye-closed flags that depend on brow locks.
     */
    public final void resetBrowState(){
        browBaselineReady = false;
        browBaselineElapsed = 0;
        Arrays.fill(browBaseline, 0);
        Arrays.fill(browConfirmCounts, 0);
        Arrays.fill(browStartValues, 0);
        Arrays.fill(browHoldTimes, 0);
        Arrays.fill(browLocked, false);
        Arrays.fill(headNodCounts, 0);
        leftEyeClosed = rightEyeClosed = bothBrowsLatched = false;
    }

}
