package unnamed;

import android.graphics.SurfaceTexture;
import java.nio.FloatBuffer;

// Face mesh tracker: per-frame landmark projection, head pose fitting and refinement,
// blink detection with pose hold and recovery, and lookup of stored frame slots.
public final class FaceMeshTracker {
    public long lastFrameNanos;
    public boolean wasTracked;
    public double smoothedRatio;
    public int eyeLockFramesMax;
    public int eyeLockFrames;
    public boolean eyeLockActive;
    public volatile boolean running;
    public volatile long lastResultTimestamp;
    public double previousRatio;
    public long frameNumber;
    public double previousRatio2;
    public int frameWidth;
    public int historyIndex;
    public int restoreLookback;
    public int frameHeight;
    public int inputAngle;
    public int sourceWidthUsed;
    public int recoveryFrames;
    public boolean isInitialized;
    public int cameraTextureId;
    public int sourceHeightUsed;
    public int displayRotation;
    public float previewScaleX;
    public float previewScaleY;
    public boolean hasPrevPose;
    public boolean openBaselineValid;
    public SurfaceTexture surfaceTexture;
    public volatile boolean faceDetected;
    public volatile boolean previewFlipped;
    public final PerspectiveProjection projection;
    public final GraphDriver driver;
    public BlendshapeResult blendshapes;
    public final MeshRenderer meshRenderer;
    public final float[] transformMatrix;
    public final float[] viewMatrix;
    public final float[] projectionMatrix;
    public final EffectRenderer effectRenderer;
    public PoseSource poseSource;
    public final LandmarkOutput landmarkOutput;
    public final float[] meshCopy;
    public volatile float horizontalOffset;
    public volatile float verticalOffset;
    public final FloatBuffer vertexBuffer;
    public volatile int pendingFrames;
    public long frameStartNanos;
    public int frameCount;
    public final long[] fenceTimesNs;
    public final PoseSolver poseSolver;
    public volatile boolean solverEnabled;
    public final int[] keyPointIndices;
    public final PoseFilter poseFilter;
    public final double[] poseBufX;
    public final double[] poseBufY;
    public final double[][] lastFrameX;
    public final double[][] lastFrameY;
    public final double[][] prevPositions;
    public final double[] heldQuaternion;
    public final double[] currentQuaternion;
    public final double[] smoothingPos;
    public final double[] previousSmoothingPos;
    public final double[] eyeLockEntryX;
    public double poseDelta;
    public double previousPoseDelta;
    public volatile boolean blinkHoldEnabled;
    public volatile boolean smoothingEnabled;
    public final float[] meshXY;
    public final float[] projectedPoint;
    public long frameMatchWindow;

    public final void updateFace(float[] landmarks) {
        PerspectiveProjection projector = this.projection;
        float viewWidth = this.sourceWidthUsed;
        float viewHeight = this.sourceHeightUsed;
        float centerX = landmarks[12];
        float centerY = landmarks[13];
        projector.projectLandmark(centerX, centerY, this.projectedPoint);
        float centerScreenX = projectedPoint[0] * viewWidth;
        float centerScreenY = projectedPoint[1] * viewHeight;
        projector.projectLandmark(centerX + 1.0F, centerY, projectedPoint);
        // The projected size of a one-unit step in x sets how z is scaled, so depth shares the
        // screen-pixel units of x and y.
        float unitDeltaX = projectedPoint[0] * viewWidth - centerScreenX;
        float unitDeltaY = projectedPoint[1] * viewHeight - centerScreenY;
        projector.projectLandmark(centerX, centerY + 1.0F, projectedPoint);
        float depthScale = (float) Math.sqrt(unitDeltaY * unitDeltaY + unitDeltaX * unitDeltaX);
        projector.projectLandmark(landmarks[99], landmarks[100], projectedPoint);
        float leftScreenX = projectedPoint[0];
        projector.projectLandmark(landmarks[789], landmarks[790], projectedPoint);
        // If the two landmarks come out in reversed screen order, the projection is mirrored and
        // every x below is flipped so the mesh keeps one handedness.
        boolean shouldFlipPreview = leftScreenX > projectedPoint[0];
        for (int pointIndex : keyPointIndices) {
            int sourceOffset = pointIndex * 3;
            projector.projectLandmark(landmarks[sourceOffset], landmarks[sourceOffset + 1], projectedPoint);
            meshXY[sourceOffset] = (shouldFlipPreview ? 1.0F - projectedPoint[0] : projectedPoint[0]) * viewWidth;
            // Screen y is flipped so the mesh has y growing upward.
            meshXY[sourceOffset + 1] = (1.0F - projectedPoint[1]) * viewHeight;
            meshXY[sourceOffset + 2] = landmarks[sourceOffset + 2] * depthScale;
        }
        // The full 468-point copy is only produced when the landmark output has primitives to
        // draw; otherwise meshCopy keeps its contents from the previous frame.
        if (landmarkOutput.primitives.size() > 0) {
            for (int pointIndex = 0; pointIndex < 468; pointIndex++) {
                int sourceOffset = pointIndex * 3;
                projector.projectLandmark(landmarks[sourceOffset], landmarks[sourceOffset + 1], projectedPoint);
                meshCopy[sourceOffset] = (shouldFlipPreview ? 1.0F - projectedPoint[0] : projectedPoint[0]) * viewWidth;
                meshCopy[sourceOffset + 1] = (1.0F - projectedPoint[1]) * viewHeight;
                meshCopy[sourceOffset + 2] = landmarks[sourceOffset + 2] * depthScale;
            }
        }

        // Convert the key points to camera space and fit the pose.
        PoseEstimator solve = getActiveSink();
        int meshWidth = this.sourceWidthUsed;
        int meshHeight = this.sourceHeightUsed;
        double[] worldZs = solve.offsets;
        double[] worldYs = solve.scaleY;
        double[] worldXs = solve.scaleX;
        // The 63 degree vertical field of view gives the image height at unit distance, and the
        // width span follows from the aspect ratio; 1920x1080 gives a vertical span of about 1.226
        // and a horizontal span of about 2.18.
        double verticalSpan = Math.tan(Math.toRadians(63.0) / 2.0) * 2.0;
        double widthAsDouble = meshWidth;
        double horizontalSpan = verticalSpan * widthAsDouble / meshHeight;
        int count = solve.pointCount;
        double depthSum = 0.0;
        for (int i = 0; i < count; i++) {
            int sourceOffset = solve.indices[i] * 3;
            worldXs[i] = meshXY[sourceOffset] / meshWidth * horizontalSpan - horizontalSpan / 2.0;
            worldYs[i] = (1.0 - meshXY[sourceOffset + 1] / meshHeight) * verticalSpan - verticalSpan / 2.0;
            // Depth is scaled by width alone, matching how x is scaled, so x and z stay in the
            // same units.
            depthSum += worldZs[i] = meshXY[sourceOffset + 2] / widthAsDouble * horizontalSpan;
        }
        // The mean depth is the reference the later fits are made against; a zero pointCount would
        // make this NaN.
        double refDepth = depthSum / count;
        for (int i = 0; i < count; i++) {
            int row0 = i * 3;
            solve.jacobian[row0] = worldXs[i];
            solve.jacobian[row0 + 1] = worldYs[i];
            // Z is negated here, so the fit sees depth with the opposite sign to the mesh values.
            solve.jacobian[row0 + 2] = -worldZs[i];
        }
        boolean detected;
        // Three fits in sequence: each later one is seeded from the scale found by the one before,
        // and any failure clears detection for the frame.
        if (solve.solvePose()) {
            double detectScale = solve.scale;
            solve.computeJacobian(detectScale, refDepth);
            if (solve.solvePose()) {
                solve.residual = refDepth;
                // The second scale is multiplied into the first, so sumNorm holds the total scale
                // over both passes.
                solve.computeJacobian(solve.sumNorm = detectScale * solve.scale, refDepth);
                detected = solve.solvePose();
            } else {
                detected = false;
            }
        } else {
            detected = false;
        }
        faceDetected = detected;

        // Gauss-Newton refinement of the pose against the reprojected key points.
        if (faceDetected && solverEnabled) {
            PoseSolver refine = poseSolver;
            PoseEstimator seed = getActiveSink();
            float[] imageXY = this.meshXY;
            int imageWidth = this.sourceWidthUsed;
            int imageHeight = this.sourceHeightUsed;
            double[] rhs = refine.rhs;
            double[] residuals = refine.residualVec;
            double[] jacobianCols = refine.jacobianCols;
            int residualPoints = refine.count;
            double[] delta = refine.delta;
            double[] normal = refine.normal;
            // The focal length in pixels comes from half of the same 63 degree field of view; 1080
            // rows give about 880 px.
            double reprojFocalPx = imageHeight / 2.0 / Math.tan(Math.toRadians(31.5));
            double scale = seed.scale;
            double[] rRot = seed.rotation;
            double[] tRot = seed.translation;
            refinement:
            for (int iteration = 0; iteration < 4; iteration++) {
                refine.evaluateResiduals(rRot, tRot, scale, reprojFocalPx, imageWidth, imageHeight, imageXY,
                        refine.residualVec, 0);
                for (int p = 0; p < 6; p++) {
                    ArrayUtils.copy(rRot, refine.paramsA);
                    ArrayUtils.copy(tRot, refine.paramsB);
                    // Rotation parameters get a finer finite-difference step than translation, and
                    // the same steps divide the differences below, so the two pairs of values must
                    // stay equal.
                    double step = p < 3 ? 0.0001 : 0.001;
                    if (p < 3) {
                        PoseSolver.applyStep(p, step, refine.paramsA);
                    } else {
                        refine.paramsB[p - 3] += step;
                    }
                    // Each parameter's perturbed residuals go into their own block of 2 * count
                    // values, x and y per point.
                    refine.evaluateResiduals(refine.paramsA, refine.paramsB, scale, reprojFocalPx, imageWidth,
                            imageHeight, imageXY, refine.jacobianCols, p * 2 * residualPoints);
                }
                ArrayUtils.clear(refine.normal);
                ArrayUtils.clear(refine.rhs);
                int totalResiduals = residualPoints * 2;
                for (int paramIndex = 0; paramIndex < 6; paramIndex++) {
                    double stepAmount = paramIndex < 3 ? 0.0001 : 0.001;
                    for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                        int idx = paramIndex * 2 * residualPoints + residualIndex;
                        // Forward differences turn the perturbed residuals into Jacobian columns
                        // in place, which is why the unperturbed residuals are evaluated first.
                        jacobianCols[idx] = (jacobianCols[idx] - residuals[residualIndex]) / stepAmount;
                    }
                }
                for (int row = 0; row < 6; row++) {
                    for (int col = 0; col < 6; col++) {
                        double accum = 0.0;
                        for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                            accum = jacobianCols[row * 2 * residualPoints + residualIndex]
                                    * jacobianCols[col * 2 * residualPoints + residualIndex] + accum;
                        }
                        normal[row * 6 + col] = accum;
                    }
                }
                for (int row = 0; row < 6; row++) {
                    double sum = 0.0;
                    for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                        sum = jacobianCols[row * 2 * residualPoints + residualIndex] * residuals[residualIndex] + sum;
                    }
                    rhs[row] = -sum;
                }
                for (int diagRow = 0; diagRow < 6; diagRow++) {
                    int diagIdx = diagRow * 6 + diagRow;
                    double diagValue = normal[diagIdx];
                    // A small Levenberg-style damping on the diagonal: a diagonal of 4 becomes 4 +
                    // 5e-6, which keeps weakly constrained directions from exploding.
                    normal[diagIdx] = (1.0 + diagValue) * 1e-06 + diagValue;
                }
                for (int copyIdx = 0; copyIdx < 6; copyIdx++) {
                    delta[copyIdx] = rhs[copyIdx];
                }
                // Gaussian elimination with partial pivoting; a singular system ends the refinement.
                for (int col = 0; col < 6; col++) {
                    int pivot = col;
                    for (int scanRow = col + 1; scanRow < 6; scanRow++) {
                        if (Math.abs(normal[scanRow * 6 + col]) > Math.abs(normal[pivot * 6 + col])) {
                            pivot = scanRow;
                        }
                    }
                    int pivotRowStart = pivot * 6;
                    // A pivot below 1e-12 counts as singular; this exits the whole refinement, not
                    // only the current step.
                    if (Math.abs(normal[pivotRowStart + col]) < 1e-12) {
                        break refinement;
                    }
                    if (pivot != col) {
                        for (int swapC = 0; swapC < 6; swapC++) {
                            int aIdx = col * 6 + swapC;
                            double aVal = normal[aIdx];
                            int bIdx = pivotRowStart + swapC;
                            normal[aIdx] = normal[bIdx];
                            normal[bIdx] = aVal;
                        }
                        double rhsTmp = delta[col];
                        delta[col] = delta[pivot];
                        delta[pivot] = rhsTmp;
                    }
                    for (int elimRow = col + 1; elimRow < 6; elimRow++) {
                        int targetRowStart = elimRow * 6;
                        int sourceRowStart = col * 6;
                        double factor = normal[targetRowStart + col] / normal[sourceRowStart + col];
                        for (int elimCol = col; elimCol < 6; elimCol++) {
                            normal[targetRowStart + elimCol] -= normal[sourceRowStart + elimCol] * factor;
                        }
                        delta[elimRow] -= factor * delta[col];
                    }
                }
                for (int backRow = 5; -1 < backRow; backRow--) {
                    double value = delta[backRow];
                    for (int backCol = backRow + 1; backCol < 6; backCol++) {
                        value -= normal[backRow * 6 + backCol] * delta[backCol];
                    }
                    delta[backRow] = value / normal[backRow * 6 + backRow];
                }
                for (int rot = 0; rot < 3; rot++) {
                    double step = delta[rot];
                    // Rotation steps go through applyStep so the rotation stays valid; translation
                    // is simply added.
                    if (step != 0.0) {
                        PoseSolver.applyStep(rot, step, rRot);
                    }
                }
                for (int trans = 0; trans < 3; trans++) {
                    tRot[trans] += delta[trans + 3];
                }
            }
        }

        // Blink detection from the eye opening ratios.
        long now = System.nanoTime();
        // Each eye's opening is its lid gap over its corner-to-corner width, which makes the ratio
        // independent of face size; the two eyes are averaged.
        double left = landmarkDistance(159, 145, landmarks) / landmarkDistance(33, 133, landmarks);
        double ratio = (landmarkDistance(386, 374, landmarks) / landmarkDistance(263, 362, landmarks) + left) / 2.0;
        boolean validRatio = !Double.isInfinite(ratio) && !Double.isNaN(ratio) && ratio > 0.0;
        double referenceRatio = smoothedRatio;
        // Ratios are normalized by a slow running open-eye baseline; until that exists the norms
        // default to 1, which can never trigger a blink.
        double currentNorm = referenceRatio > 0.0 ? ratio / referenceRatio : 1.0;
        double lastNorm = referenceRatio > 0.0 ? this.previousRatio / referenceRatio : 1.0;
        double prevLastNorm = referenceRatio > 0.0 ? this.previousRatio2 / referenceRatio : 1.0;
        // A rapid close needs the ratio below 75% of the baseline and also below 80% of the larger
        // of the last two ratios, so a slow droop does not count.
        boolean eyesRapidlyClosed = currentNorm < 0.75 && this.previousRatio2 > 0.0
                && ratio < Math.max(this.previousRatio, this.previousRatio2) * 0.8;
        // The second trigger allows a smaller drop if it is sharp: under 92% of the baseline and
        // falling by 0.1 since the last frame or 0.18 over two frames.
        boolean stablePair = this.previousRatio2 > 0.0 && currentNorm < 0.92
                && (lastNorm - currentNorm >= 0.1 || prevLastNorm - currentNorm >= 0.18);
        boolean eyesClosing = validRatio && !eyeLockActive && (eyesRapidlyClosed || stablePair);

        // Reference point on the face in camera space, used to detect head movement.
        boolean poseMotionAvailable;
        if (faceDetected) {
            PoseEstimator ps = getActiveSink();
            double[] outPos = this.smoothingPos;
            double[] rot = ps.rotation;
            double[] trans = ps.translation;
            double sscale = ps.scale;
            // A fixed model point is run through the pose to give a face reference in camera
            // space; its motion between frames measures head movement.
            double fx = MathOps.multiplyAddScale(rot[2], -6.0887, rot[1] * 24.7618 + rot[0] * 0.0, sscale) + trans[0];
            outPos[0] = fx;
            outPos[1] = MathOps.multiplyAddScale(rot[5], -6.0887, rot[4] * 24.7618 + rot[3] * 0.0, sscale) + trans[1];
            outPos[2] = MathOps.multiplyAddScale(rot[8], -6.0887, rot[7] * 24.7618 + rot[6] * 0.0, sscale) + trans[2];
            poseMotionAvailable = !Double.isInfinite(fx) && !Double.isNaN(fx)
                    && !Double.isInfinite(outPos[1]) && !Double.isNaN(outPos[1])
                    && !Double.isInfinite(outPos[2]) && !Double.isNaN(outPos[2]);
        } else {
            poseMotionAvailable = false;
        }
        // A missing pose or missing previous pose gives 999, which makes the pose unstable for the
        // next two frames.
        double movement = poseMotionAvailable && hasPrevPose ? pixelDistance(this.smoothingPos, previousSmoothingPos) : 999.0;
        double lastMovement = this.poseDelta;
        // A blink can only start after two consecutive frames moving less than 8 units, so head
        // motion is not taken for a blink.
        boolean poseStable = lastMovement < 8.0 && previousPoseDelta < 8.0;
        previousPoseDelta = lastMovement;
        this.poseDelta = movement;
        if (poseMotionAvailable) {
            ArrayUtils.copy(this.smoothingPos, previousSmoothingPos);
            hasPrevPose = true;
        } else {
            hasPrevPose = false;
        }
        if (eyesClosing && !poseStable) {
            eyesClosing = false;
        }
        if (eyesClosing) {
            eyeLockActive = true;
            eyeLockFrames = 0;
            // A new lock asks for the pose from one frame back, taken before the eyes began to
            // close.
            this.restoreLookback = 1;
        }
        if ((eyeLockActive || eyeLockFramesMax > 0) && openBaselineValid && poseMotionAvailable
                && pixelDistance(this.smoothingPos, eyeLockEntryX) > 45.0) {
            eyeLockActive = false;
            eyeLockFramesMax = 0;
            this.recoveryFrames = -1;
        }
        if (eyeLockActive) {
            int lockedFrames = eyeLockFrames + 1;
            eyeLockFrames = lockedFrames;
            boolean definitelyOpen = !(currentNorm < 0.92);
            // The lock ends once the eyes are back over 92% of the baseline after more than 3
            // frames, or after 12 frames regardless; reopening adds a 2-frame cooldown.
            if (definitelyOpen && lockedFrames > 3 || lockedFrames > 12) {
                eyeLockActive = false;
                eyeLockFramesMax = definitelyOpen ? 2 : 0;
            }
        } else {
            int cooldown = eyeLockFramesMax;
            if (cooldown > 0 && !eyesClosing) {
                cooldown--;
                eyeLockFramesMax = cooldown;
            }
        }
        // The baseline only learns from frames outside any lock or cooldown, at 3% per frame, so
        // blinks do not pull it down.
        if (validRatio && !eyeLockActive && eyeLockFramesMax == 0) {
            double prevSmoothed = smoothedRatio;
            smoothedRatio = !(prevSmoothed > 0.0) ? ratio : (ratio - prevSmoothed) * 0.03 + prevSmoothed;
        }
        if (validRatio) {
            this.previousRatio2 = this.previousRatio;
            this.previousRatio = ratio;
        }

        // Speed-adaptive smoothing of rotation and translation.
        if (faceDetected && smoothingEnabled) {
            PoseFilter filter = poseFilter;
            double[] rotation = getActiveSink().rotation;
            double[] translation = getActiveSink().translation;
            // dt is clamped to 1 ms to 250 ms below, so the first frame or a stall cannot give
            // extreme alphas.
            double dt = (now - lastFrameNanos) / 1E09;
            double[] previousPosition = filter.previousPosition;
            double[] smoothedQ = filter.smoothedQuaternion;
            double[] rawQ = filter.rawQuaternion;
            MathUtil.normalizeInto(rotation, rawQ);
            if (!filter.initialized) {
                ArrayUtils.copy(filter.rawQuaternion, filter.previousRawQuaternion);
                ArrayUtils.copy(filter.rawQuaternion, filter.smoothedQuaternion);
                ArrayUtils.copy(translation, filter.smoothedPosition);
                ArrayUtils.copy(translation, filter.previousPosition);
                filter.initialized = true;
            } else {
                double alignment = rawQ[0] * smoothedQ[0];
                alignment = rawQ[1] * smoothedQ[1] + alignment;
                alignment = rawQ[2] * smoothedQ[2] + alignment;
                // q and -q are the same rotation; flipping to the smoothed hemisphere makes the
                // blend take the short path.
                if (rawQ[3] * smoothedQ[3] + alignment < 0.0) {
                    for (int i = 0; i < 4; i++) {
                        rawQ[i] = -rawQ[i];
                    }
                }
                double fdt = MathUtil.clamp(dt, 0.001, 0.25);
                double[] prevQ = filter.previousRawQuaternion;
                double similarity = rawQ[0] * prevQ[0];
                similarity = rawQ[1] * prevQ[1] + similarity;
                similarity = rawQ[2] * prevQ[2] + similarity;
                double dq = Math.abs(rawQ[3] * prevQ[3] + similarity);
                // The rotation angle since the last raw frame over dt gives angular speed in
                // degrees per second; dq is capped at 1 to keep acos defined.
                double angVelDeg = Math.toDegrees(Math.acos(dq > 1.0 ? 1.0 : dq) * 2.0) / fdt;
                double speedAlpha = MathUtil.scaleAlpha(4.0, fdt);
                // Faster turning gives a higher cutoff and less smoothing, so quick motion lags
                // less while slow motion is steadied.
                double alpOri = MathUtil.scaleAlpha(
                        0.5 * (filter.angularSpeed = (1.0 - speedAlpha) * filter.angularSpeed + angVelDeg * speedAlpha) + 1.0,
                        fdt);
                double normSquared = 0.0;
                for (int k = 0; k < 4; k++) {
                    double mixed = (1.0 - alpOri) * smoothedQ[k] + rawQ[k] * alpOri;
                    smoothedQ[k] = mixed;
                    normSquared = mixed * mixed + normSquared;
                }
                double norm = Math.sqrt(normSquared);
                for (int k = 0; k < 4; k++) {
                    smoothedQ[k] /= norm;
                }
                ArrayUtils.copy(filter.rawQuaternion, filter.previousRawQuaternion);
                MathUtil.quaternionToRotation(smoothedQ, rotation);
                double dx = translation[0] - previousPosition[0];
                double dy = translation[1] - previousPosition[1];
                double dz = translation[2] - previousPosition[2];
                double positionAlpha = MathUtil.scaleAlpha(4.0, fdt);
                // Translation follows the same scheme: a filtered speed raises the cutoff, at 1.1
                // per unit of speed.
                double linearSpeed = Math.sqrt(dz * dz + (dy * dy + dx * dx)) / fdt * positionAlpha;
                double alpha = MathUtil.scaleAlpha(
                        (filter.linearSpeed = (1.0 - positionAlpha) * filter.linearSpeed + linearSpeed) * 1.1 + 1.0,
                        fdt);
                for (int k = 0; k < 3; k++) {
                    previousPosition[k] = translation[k];
                    double[] smoothedPosition = filter.smoothedPosition;
                    double weighted = translation[k] * alpha;
                    translation[k] = smoothedPosition[k] = (1.0 - alpha) * smoothedPosition[k] + weighted;
                }
            }
        } else {
            // Losing the face or turning smoothing off resets the filter, so the next frame starts
            // from the raw pose.
            PoseFilter filter = poseFilter;
            filter.initialized = false;
            filter.angularSpeed = 0.0;
            filter.linearSpeed = 0.0;
        }

        // While a blink holds the pose, reuse the pose from before the blink; afterwards blend back.
        if (faceDetected && blinkHoldEnabled && (eyeLockActive || eyeLockFramesMax > 0) && wasTracked) {
            int lookback = this.restoreLookback;
            if (lookback > 0) {
                // The history is a ring of three slots; adding 3 keeps the index from going
                // negative.
                int delayIdx = (historyIndex - lookback + 3) % 3;
                ArrayUtils.copy(this.lastFrameX[delayIdx], poseBufX);
                ArrayUtils.copy(this.lastFrameY[delayIdx], poseBufY);
                ArrayUtils.copy(prevPositions[delayIdx], eyeLockEntryX);
                openBaselineValid = true;
                this.restoreLookback = 0;
            }
            ArrayUtils.copy(poseBufX, getActiveSink().rotation);
            ArrayUtils.copy(poseBufY, getActiveSink().translation);
            // Each held frame rearms recovery, so the blend back always starts from its full
            // value.
            this.recoveryFrames = 6;
        } else {
            this.restoreLookback = 0;
            openBaselineValid = false;
            int remaining;
            if (faceDetected && (remaining = this.recoveryFrames) > 0 && wasTracked) {
                // The blend starts at 6/7 of the held pose and falls by 1/7 per frame over six
                // frames, which avoids a jump when the hold ends.
                double t = remaining / 7.0;
                remaining--;
                this.recoveryFrames = remaining;
                MathUtil.normalizeInto(getActiveSink().rotation, this.currentQuaternion);
                MathUtil.normalizeInto(poseBufX, this.heldQuaternion);
                double dot = 0.0;
                for (int i = 0; i < 4; i++) {
                    dot += this.heldQuaternion[i] * this.currentQuaternion[i];
                }
                // The held quaternion's sign is matched to the current one before blending, as in
                // the filter above.
                double dotSign = dot < 0.0 ? -1.0 : 1.0;
                double lenSquared = 0.0;
                for (int i = 0; i < 4; i++) {
                    double[] current = this.currentQuaternion;
                    double kept = (1.0 - t) * current[i];
                    double mixedVal = t * dotSign * this.heldQuaternion[i] + kept;
                    current[i] = mixedVal;
                    lenSquared = mixedVal * mixedVal + lenSquared;
                }
                double len = Math.sqrt(lenSquared);
                for (int i = 0; i < 4; i++) {
                    this.currentQuaternion[i] /= len;
                }
                MathUtil.quaternionToRotation(this.currentQuaternion, getActiveSink().rotation);
                for (int i = 0; i < 3; i++) {
                    double[] translation = getActiveSink().translation;
                    double kept = (1.0 - t) * getActiveSink().translation[i];
                    translation[i] = poseBufY[i] * t + kept;
                }
            } else {
                this.recoveryFrames = 0;
            }
            // Only poses that are neither held nor being blended are written to the history, so a
            // later blink restores a clean pose.
            if (faceDetected) {
                ArrayUtils.copy(getActiveSink().rotation, poseBufX);
                ArrayUtils.copy(getActiveSink().translation, poseBufY);
                historyIndex = (historyIndex + 1) % 3;
                ArrayUtils.copy(getActiveSink().rotation, this.lastFrameX[historyIndex]);
                ArrayUtils.copy(getActiveSink().translation, this.lastFrameY[historyIndex]);
                ArrayUtils.copy(this.smoothingPos, prevPositions[historyIndex]);
                // After the face is first found, all three slots are filled, so a lookback never
                // reads a pose from an earlier track.
                if (!wasTracked) {
                    for (int i = 0; i < 3; i++) {
                        ArrayUtils.copy(getActiveSink().rotation, this.lastFrameX[i]);
                        ArrayUtils.copy(getActiveSink().translation, this.lastFrameY[i]);
                        ArrayUtils.copy(this.smoothingPos, prevPositions[i]);
                    }
                }
            }
            wasTracked = faceDetected;
        }
        lastFrameNanos = now;
        previewFlipped = shouldFlipPreview;
    }

    public final int findLatestSlotBefore(long timestampNs) {
        long maxAge = frameMatchWindow;
        int bestSlot = -1;
        long bestTs = Long.MIN_VALUE;
        for (int i = 0; i < 9; i++) {
            long ts = fenceTimesNs[i];
            // Negative times mark empty slots; a match must not be later than the request and must
            // be less than frameMatchWindow older, and the newest such slot wins.
            if (ts >= 0L && ts <= timestampNs && timestampNs - ts < maxAge && ts > bestTs) {
                bestSlot = i;
                bestTs = ts;
            }
        }
        return bestSlot;
    }

    public final boolean hasActiveBlendshapes() {
        // True if any of the six scores is positive; negative scores count as zero.
        return Math.max(0.0F, blendshapes.scores.score0) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score1) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score2) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score3) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score4) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score5) > 0.0F;
    }

    public final int findExactSlot(long timestampNs) {
        for (int i = 0; i < 9; i++) {
            // Returns the first slot with exactly this timestamp, or -1.
            if (fenceTimesNs[i] == timestampNs) {
                return i;
            }
        }
        return -1;
    }
}
