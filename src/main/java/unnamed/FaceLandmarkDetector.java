/*
 * Runs a MediaPipe FaceLandmarker on a video frame at the given rotation and timestamp. It copies
 * the landmarks of the first detected face into a caller-supplied float array as consecutive x, y,
 * z triples. The landmarker field must be set before detectVideoLandmarks is called.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.List;

public final class FaceLandmarkDetector implements LandmarkerHandle {
    public FaceLandmarker landmarker;
    public final float[] landmarkBuffer = new float[1434];
    public int lastFrameIndex = -1;
    public int frameIndex = -1;
    public final float[] auxBuffer = new float[64];
    public String[] labels = new String[0];
    public final ImageProcessingOptions[] optionsPool = new ImageProcessingOptions[4];

    // Writes x, y, z of the first detected face's landmarks into output and returns how many were written
    public final int detectVideoLandmarks(Bitmap bitmap, int rotationDegrees, long timestampMs, float[] output) {
        // The options are built fresh on each call, so every frame carries its own rotation.
        ImageProcessingOptions options = ImageProcessingOptions.builder().setRotationDegrees(rotationDegrees).build();
        FaceLandmarkerResult result = this.landmarker.detectForVideo(new BitmapImageBuilder(bitmap).build(), options, timestampMs);
        List<List<NormalizedLandmark>> faces = result.faceLandmarks();
        // When no face is found the method returns 0 and leaves output untouched.
        if (faces.isEmpty()) {
            return 0;
        }
        List<NormalizedLandmark> landmarks = faces.get(0);
        // Copies no more landmarks than output can hold as whole triples. A 10-float array takes 3
        // landmarks and leaves its last float unwritten.
        int count = Math.min(landmarks.size(), output.length / 3);
        for (int index = 0; index < count; index++) {
            NormalizedLandmark landmark = landmarks.get(index);
            int base = index * 3;
            output[base] = landmark.x();
            output[base + 1] = landmark.y();
            output[base + 2] = landmark.z();
        }
        return count;
    }
}
