// Stands in for MediaPipe's generated FaceDetectorGraphOptionsProto (not served): the face
// detector options builder setters that are called.
package com.google.mediapipe.tasks.vision.facedetector.proto;

public final class FaceDetectorGraphOptionsProto {
    private FaceDetectorGraphOptionsProto() {
    }

    public static final class FaceDetectorGraphOptions {
        private FaceDetectorGraphOptions() {
        }

        /**
         * Unlike the generated builder, its fields are public and it has no build() method.
         */
        public static final class Builder {
            public int numFaces;
            public float minDetectionConfidence;
            public float minSuppressionThreshold;

            public Builder setNumFaces(int value) {
                this.numFaces = value;
                return this;
            }

            public Builder setMinDetectionConfidence(float value) {
                this.minDetectionConfidence = value;
                return this;
            }

            public Builder setMinSuppressionThreshold(float value) {
                this.minSuppressionThreshold = value;
                return this;
            }
        }
    }
}
