// Stands in for MediaPipe tasks-vision HandDetectorGraphOptionsProto (not served): the options builder's setters that the code calls.
package com.google.mediapipe.tasks.vision.handdetector.proto;

public final class HandDetectorGraphOptionsProto {
    private HandDetectorGraphOptionsProto() {
    }

    public static final class HandDetectorGraphOptions {
        private HandDetectorGraphOptions() {
        }

        public static final class Builder {
            public int numHands;
            public float minDetectionConfidence;

            public Builder setNumHands(int value) {
                this.numHands = value;
                return this;
            }

            public Builder setMinDetectionConfidence(float value) {
                this.minDetectionConfidence = value;
                return this;
            }
        }
    }
}
