// Stands in for MediaPipe tasks-vision PoseDetectorGraphOptionsProto (not served): the options builder's setters that the code calls.
package com.google.mediapipe.tasks.vision.posedetector.proto;

public final class PoseDetectorGraphOptionsProto {
    private PoseDetectorGraphOptionsProto() {
    }

    public static final class PoseDetectorGraphOptions {
        private PoseDetectorGraphOptions() {
        }

        /**
         * Unlike the generated builder, its fields are public and it has no build() method.
         */
        public static final class Builder {
            public float minDetectionConfidence;
            public float minSuppressionThreshold;
            public int numPoses;

            public Builder setMinDetectionConfidence(float value) {
                this.minDetectionConfidence = value;
                return this;
            }

            public Builder setMinSuppressionThreshold(float value) {
                this.minSuppressionThreshold = value;
                return this;
            }

            public Builder setNumPoses(int value) {
                this.numPoses = value;
                return this;
            }
        }
    }
}
