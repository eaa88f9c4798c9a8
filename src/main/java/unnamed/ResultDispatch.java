/*
 * Result listener of a live-stream landmarker: copies the first face's landmarks into the
 * detector's buffer and passes them with the result's timestamp to the sink.
 */
package unnamed;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.List;

/**
 * Each call overwrites the same detector.landmarkBuffer, so any data a sink keeps after onResult
 * returns can change when the next result arrives.
 */
public final class ResultDispatch implements OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> {
    public final FaceLandmarkDetector detector;
    public final ResultSink sink;

    public ResultDispatch(FaceLandmarkDetector detector, ResultSink sink) {
        this.detector = detector;
        this.sink = sink;
    }

    @Override
    public void run(FaceLandmarkerResult result, MPImage input) {
        float[] buffer = detector.landmarkBuffer;
        int count = 0;
        List<List<NormalizedLandmark>> faces = result.faceLandmarks();
        // With no face, count stays 0 and the buffer is left untouched; the sink is still called,
        // so it sees the miss.
        if (!faces.isEmpty()) {
            List<NormalizedLandmark> landmarks = faces.get(0);
            // This caps the copy at whole landmarks that fit in the buffer. For example, 478
            // landmarks into a 300-float buffer copies 100.
            count = Math.min(landmarks.size(), buffer.length / 3);
            for (int i = 0; i < count; i++) {
                NormalizedLandmark landmark = landmarks.get(i);
                // Landmarks are interleaved as x, y, z: landmark i fills slots i*3 to i*3+2, so
                // landmark 2 fills 6, 7 and 8.
                buffer[i * 3] = landmark.x();
                buffer[i * 3 + 1] = landmark.y();
                buffer[i * 3 + 2] = landmark.z();
            }
        }
        // Only the first count*3 floats belong to this result; any floats past them hold older
        // values.
        sink.onResult(buffer, count, result.timestampMs());
    }
}
