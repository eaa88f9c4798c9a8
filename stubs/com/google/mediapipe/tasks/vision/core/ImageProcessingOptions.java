// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.core.ImageProcessingOptions (not
// served): the rotation applied to the input image.
package com.google.mediapipe.tasks.vision.core;

/**
 * Lacks the library's region-of-interest option and holds only the rotation.
 */
public final class ImageProcessingOptions {
    private final int rotationDegrees;

    private ImageProcessingOptions(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int rotationDegrees() {
        return rotationDegrees;
    }

    public static final class Builder {
        private int rotationDegrees;

        public Builder setRotationDegrees(int degrees) {
            this.rotationDegrees = degrees;
            return this;
        }

        public ImageProcessingOptions build() {
            if (rotationDegrees % 90 != 0) {
                throw new IllegalArgumentException("Expected rotation to be a multiple of 90°, found: " + rotationDegrees);
            }
            return new ImageProcessingOptions(rotationDegrees);
        }
    }
}
