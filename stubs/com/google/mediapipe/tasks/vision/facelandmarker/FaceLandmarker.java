// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker (not
// served). There is no inference engine here: every detection finds no face, unless a test has set
// nextFaces. The running mode is checked as MediaPipe does, and in LIVE_STREAM mode the result goes
// to the listener.
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;
import java.util.List;

/**
 * Imitates the face landmarker without inference: every detection reports the faces in the static
 * nextFaces, which all instances share. Each call first checks that the task is open, was built
 * for the called method's running mode, and got a timestamp above the last accepted one. VIDEO
 * mode returns the result, and LIVE_STREAM mode passes it with the input image to the result
 * listener.
 */
public final class FaceLandmarker extends BaseVisionTaskApi {
    /** Set by tests only: the landmarks of each face the next detections find (none by default). */
    public static volatile List<List<NormalizedLandmark>> nextFaces = Collections.emptyList();

    private final FaceLandmarkerOptions options;
    private long lastTimestampMs = Long.MIN_VALUE;

    private FaceLandmarker(FaceLandmarkerOptions options) {
        this.options = options;
    }

    /**
     * The context and base options are ignored, so no model is loaded, unlike the library.
     */
    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        return new FaceLandmarker(options);
    }

    /**
     * The image and processing options are ignored, where the library runs the model on them.
     */
    public FaceLandmarkerResult detectForVideo(MPImage image, ImageProcessingOptions imageProcessingOptions, long timestampMs) {
        checkMode(RunningMode.VIDEO, timestampMs);
        return new FaceLandmarkerResult(nextFaces, timestampMs);
    }

    public void detectAsync(MPImage image, ImageProcessingOptions imageProcessingOptions, long timestampMs) {
        checkMode(RunningMode.LIVE_STREAM, timestampMs);
        if (options.resultListener != null) {
            options.resultListener.run(new FaceLandmarkerResult(nextFaces, timestampMs), image);
        }
    }

    private void checkMode(RunningMode mode, long timestampMs) {
        if (closed) {
            throw new IllegalStateException("FaceLandmarker is closed");
        }
        if (options.runningMode != mode) {
            throw new IllegalArgumentException("Task is not initialized with the " + mode + " mode. Current running mode:" + options.runningMode);
        }
        if (timestampMs <= lastTimestampMs) {
            throw new IllegalArgumentException("Input timestamp must be monotonically increasing.");
        }
        lastTimestampMs = timestampMs;
    }

    public static final class FaceLandmarkerOptions {
        final BaseOptions baseOptions;
        final RunningMode runningMode;
        /**
         * Unused here: results come from nextFaces, with no numFaces cap as in the library.
         */
        final int numFaces;
        final OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;
        final ErrorListener errorListener;

        private FaceLandmarkerOptions(Builder builder) {
            this.baseOptions = builder.baseOptions;
            this.runningMode = builder.runningMode;
            this.numFaces = builder.numFaces;
            this.resultListener = builder.resultListener;
            this.errorListener = builder.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            private int numFaces = 1;
            private Float minFaceDetectionConfidence;
            private Float minFacePresenceConfidence;
            private Float minTrackingConfidence;
            private boolean outputFaceBlendshapes;
            private boolean outputFacialTransformationMatrixes;
            private OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                if (baseOptions == null) {
                    throw new NullPointerException("Null baseOptions");
                }
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setNumFaces(int numFaces) {
                this.numFaces = numFaces;
                return this;
            }

            public Builder setMinFaceDetectionConfidence(Float value) {
                this.minFaceDetectionConfidence = value;
                return this;
            }

            public Builder setMinFacePresenceConfidence(Float value) {
                this.minFacePresenceConfidence = value;
                return this;
            }

            public Builder setMinTrackingConfidence(Float value) {
                this.minTrackingConfidence = value;
                return this;
            }

            public Builder setOutputFaceBlendshapes(boolean value) {
                this.outputFaceBlendshapes = value;
                return this;
            }

            public Builder setOutputFacialTransformationMatrixes(boolean value) {
                this.outputFacialTransformationMatrixes = value;
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                this.errorListener = listener;
                return this;
            }

            public FaceLandmarkerOptions build() {
                if (baseOptions == null) {
                    throw new IllegalStateException("Missing required properties: baseOptions");
                }
                if (runningMode == RunningMode.LIVE_STREAM && resultListener == null) {
                    throw new IllegalArgumentException("The face landmarker is in the live stream mode, a user-defined result listener must be provided in FaceLandmarkerOptions.");
                }
                if (runningMode != RunningMode.LIVE_STREAM && resultListener != null) {
                    throw new IllegalArgumentException("The face landmarker is in the image or the video mode, a user-defined result listener shouldn't be provided in FaceLandmarkerOptions.");
                }
                return new FaceLandmarkerOptions(this);
            }
        }
    }
}
